/*
 * Registers a listener for results and starts a payment for a transaction id and a price in grosz.
 */
package pl.talrirel.mkmparking.core.payment.cof;

public interface CofPaymentFacade {

  void startPayment(int transactionId, int priceInGrosz);

  void initCofModule(CofModuleInterfaceForParkingModule cofListenerForParkingModule);
}
