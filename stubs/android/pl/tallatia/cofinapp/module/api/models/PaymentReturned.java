/*
 * Stand-in for the maker's card-on-file module result model (pl.tallatia.cofinapp.module.api.models.PaymentReturned),
 * which no package registry serves. The stand-in makes no payment, so it never creates one; only
 * the getters the app calls.
 */
package pl.tallatia.cofinapp.module.api.models;

public class PaymentReturned {

    private String transactionId;
    private String itemId;
    private String paymentAmount;

    public String getTransactionId() {
        return transactionId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }
}
