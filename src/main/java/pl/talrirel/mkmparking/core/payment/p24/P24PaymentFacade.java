/*
 * Builds the Intent that starts a transfer for a Transaction, then reads the returned result
 * Intent and reports the outcome to a TransactionResultListener.
 */
package pl.talrirel.mkmparking.core.payment.p24;

import android.content.Intent;

import pl.talrirel.mkmparking.core.payment.model.Transaction;

public interface P24PaymentFacade {

  Intent getStartTransferIntent(Transaction transaction);

  void onTransactionResult(Intent resultData, TransactionResultListener transactionResultListener);

}
