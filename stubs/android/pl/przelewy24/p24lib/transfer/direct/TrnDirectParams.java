/*
 * Stand-in for the Przelewy24 SDK's TrnDirectParams (pl.przelewy24.p24lib.transfer.direct), which
 * no package registry serves. Only the members the app calls, plus the getter the stand-in
 * transfer screen reads.
 */
package pl.przelewy24.p24lib.transfer.direct;

import java.io.Serializable;

public class TrnDirectParams implements Serializable {

    private final TransactionParams transactionParams;
    private boolean sandbox;

    private TrnDirectParams(TransactionParams transactionParams) {
        this.transactionParams = transactionParams;
    }

    public static TrnDirectParams create(TransactionParams transactionParams) {
        return new TrnDirectParams(transactionParams);
    }

    public TrnDirectParams setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
        return this;
    }

    public TransactionParams getTransactionParams() {
        return transactionParams;
    }
}
