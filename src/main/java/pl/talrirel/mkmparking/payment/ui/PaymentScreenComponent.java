/*
 * Dagger subcomponent built from a PaymentScreenModule; PaymentActivity obtains it through the app
 * component's plus call and injects itself.
 */
package pl.talrirel.mkmparking.payment.ui;

import dagger.Subcomponent;

@Subcomponent(modules = PaymentScreenModule.class)
public interface PaymentScreenComponent {
    void inject(PaymentActivity paymentActivity);
}
