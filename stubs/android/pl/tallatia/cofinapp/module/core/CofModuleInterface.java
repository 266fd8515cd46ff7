/*
 * Stand-in for the maker's card-on-file module (pl.tallatia.cofinapp.module.core.CofModuleInterface),
 * which no package registry serves: the callbacks the app implements.
 */
package pl.tallatia.cofinapp.module.core;

import pl.tallatia.cofinapp.module.api.models.PaymentReturned;

public interface CofModuleInterface {

    void onPaymentSuccess(PaymentReturned paymentReturned);

    void onPaymentFailure(String errorMessage);

    String returnSessionToken();

    void onSessionExpiredOrTokenError();
}
