/*
 * Stand-in for the maker's card-on-file module (pl.tallatia.cofinapp.module.core.InAppModuleInterface),
 * which no package registry serves: the in-app payment callbacks the app implements.
 */
package pl.tallatia.cofinapp.module.core;

public interface InAppModuleInterface {

    void onModuleClosed();

    void onPaymentSuccess(String unwrappedCardId);

    void onCardNotFound();

    void onInvalidMpin();

    void onCardNotVerified();

    void onTransactionLimitReached();

    void onCardBlockedCvc();

    void onCvcError();

    void onCardExpired();

    void onLackOfFounds();

    void onSecurityIssueCardBlocked();

    void onExternalError();

    void onUnknownError();

    void onResponseFailure();

    void onPairingSuccess();

    void onPairingFailure();
}
