/*
 * Adapts the payment module's callback interface to the parking module's own interface, so that
 * payment events reach the parking code. Each callback is forwarded unchanged to the wrapped
 * parking object. The one exception is a successful payment, whose result is first copied into the
 * parking module's own result type. The parking side also supplies the session token.
 */
package pl.talrirel.mkm.adapters;

import pl.talrirel.mkmparking.core.payment.cof.CofModuleInterfaceForParkingModule;
import pl.tallatia.cofinapp.module.api.models.PaymentReturned;
import pl.tallatia.cofinapp.module.core.CofModuleInterface;

public class CofModuleInterfaceForParkingModuleAdapter implements CofModuleInterface {

    private CofModuleInterfaceForParkingModule cofModuleInterfaceForParkingModule;

    public CofModuleInterfaceForParkingModuleAdapter(CofModuleInterfaceForParkingModule cofModuleInterfaceForParkingModule) {
        this.cofModuleInterfaceForParkingModule = cofModuleInterfaceForParkingModule;
    }

    @Override
    public void onPaymentSuccess(PaymentReturned paymentReturned) {
        // Both modules have a class named PaymentReturned, so the parking one is fully qualified.
        // Transaction id, item id and amount are copied across one to one.
        pl.talrirel.mkmparking.core.payment.cof.PaymentReturned parkingPaymentReturned = new pl.talrirel.mkmparking.core.payment.cof.PaymentReturned(paymentReturned.getTransactionId(),
                paymentReturned.getItemId(),
                paymentReturned.getPaymentAmount());
        cofModuleInterfaceForParkingModule.onPaymentSuccess(parkingPaymentReturned);
    }

    @Override
    public void onPaymentFailure(String s) {
        cofModuleInterfaceForParkingModule.onPaymentFailure(s);
    }

    @Override
    public String returnSessionToken() {
        return cofModuleInterfaceForParkingModule.returnSessionToken();
    }

    @Override
    public void onSessionExpiredOrTokenError() {
        cofModuleInterfaceForParkingModule.onSessionExpiredOrTokenError();
    }
}
