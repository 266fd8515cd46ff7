/*
 * Payment options that the screen's radio group chooses between.
 */
package pl.talrirel.mkmparking.payment.ui;

public enum PaymentMethod {
    COF,
    PRZELEWY24,
    INAPP
}
