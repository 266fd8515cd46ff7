/*
 * Reports the end of a P24 transfer, or an error message when it fails.
 */
package pl.talrirel.mkmparking.core.payment.p24;

public interface TransactionResultListener {

  void onP24Finished();

  void onError(String message);
}
