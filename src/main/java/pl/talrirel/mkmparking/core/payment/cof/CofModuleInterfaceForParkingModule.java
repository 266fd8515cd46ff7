/*
 * Callbacks for reporting payment results and session errors, and for fetching the session token.
 */
package pl.talrirel.mkmparking.core.payment.cof;

public interface CofModuleInterfaceForParkingModule {

  void onPaymentSuccess(PaymentReturned paymentReturned);

  void onPaymentFailure(String cause);

  void onSessionExpiredOrTokenError();

  String returnSessionToken();
}
