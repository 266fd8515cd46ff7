/*
 * Carries per-screen values from PaymentActivity's intent into the Dagger graph. The transaction
 * id, the amount in grosz and the description are given to the constructor and exposed under
 * qualifiers. The module also supplies a fixed retry count and binds the contract's Presenter to
 * PaymentScreenPresenter.
 */
package pl.talrirel.mkmparking.payment.ui;

import dagger.Provides;

import pl.talrirel.mkmparking.core.qualifier.Description;
import pl.talrirel.mkmparking.core.qualifier.GetCofTriesCount;
import pl.talrirel.mkmparking.core.qualifier.PriceInGrosz;
import pl.talrirel.mkmparking.core.qualifier.TransactionId;

@dagger.Module
public class PaymentScreenModule {

    private static final int GET_COF_TRIES_COUNT = 2;
    private final String description;
    private final int transactionId;
    private final int amountInGrosz;

    public PaymentScreenModule(int transactionId, int amountInGrosz, String description) {
        this.transactionId = transactionId;
        this.amountInGrosz = amountInGrosz;
        this.description = description;
    }

    /**
     * The two int values differ only by qualifier, so swapping the annotations would silently swap
     * transaction id and amount.
     */
    @Provides
    @TransactionId
    public int getTransactionId() {
        return transactionId;
    }

    @Provides
    @PriceInGrosz
    public int getAmountInGrosz() {
        return amountInGrosz;
    }

    @Provides
    @Description
    public String provideDescription() {
        return description;
    }

    @Provides
    @GetCofTriesCount
    public int provideGetCofTriesCount() {
        return GET_COF_TRIES_COUNT;
    }

    @Provides
    public PaymentScreenContract.Presenter providePresenter(PaymentScreenPresenter paymentScreenPresenter) {
        return paymentScreenPresenter;
    }
}
