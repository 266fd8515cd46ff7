/*
 * Drives the payment screen: it shows the price when a view attaches, and on confirm starts one of
 * three payment paths chosen by PaymentMethod. The card-on-file path first fetches a token through
 * GetCofTokenUseCase, retrying on one status up to a configured limit. It then stores the token,
 * registers this presenter with CofPaymentFacade and starts the payment, and a later session or
 * token error fetches a fresh token the same way. The Przelewy24 path hands the view an Intent,
 * and its result Intent is passed back to P24PaymentFacade with this presenter as listener.
 */
package pl.talrirel.mkmparking.payment.ui;

import android.content.Intent;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.cof.models.response.GetCofTokenResponseData;
import pl.talrirel.mkmparking.core.payment.cof.CofModuleInterfaceForParkingModule;
import pl.talrirel.mkmparking.core.payment.cof.CofPaymentFacade;
import pl.talrirel.mkmparking.core.payment.cof.PaymentReturned;
import pl.talrirel.mkmparking.core.payment.model.Transaction;
import pl.talrirel.mkmparking.core.payment.p24.P24PaymentFacade;
import pl.talrirel.mkmparking.core.payment.p24.TransactionResultListener;
import pl.talrirel.mkmparking.core.qualifier.Description;
import pl.talrirel.mkmparking.core.qualifier.GetCofTriesCount;
import pl.talrirel.mkmparking.core.qualifier.PriceInGrosz;
import pl.talrirel.mkmparking.core.qualifier.TransactionId;
import pl.talrirel.mkmparking.core.rx.SimpleSingleObserver;
import pl.talrirel.mkmparking.payment.domain.GetCofTokenUseCase;
import pl.talrirel.mkmparking.payment.ui.PaymentScreenContract.View;

public class PaymentScreenPresenter
        extends PaymentScreenContract.Presenter
        implements CofModuleInterfaceForParkingModule, TransactionResultListener {

    private final CofPaymentFacade cofPaymentFacade;
    private final P24PaymentFacade p24PaymentFacade;
    private GetCofTokenUseCase getCofTokenUseCase;
    private final String description;
    private final int transactionId;
    private final int priceInGrosz;
    /**
     * Null until the first OK token response; each later OK response overwrites it, and the
     * card-on-file module reads it through returnSessionToken.
     */
    private String sessionToken;
    /**
     * Counts consecutive UNKNOWN_ERROR2 token responses; it is reset to 0 on OK and when the retry
     * limit is reached.
     */
    private int getCofTokenTriesCount;
    /**
     * Number of token requests allowed in one run of UNKNOWN_ERROR2 responses: with 3, the first
     * and second failures retry and the third shows the error; with 1 or less, the first failure
     * already gives up.
     */
    private int getCofTokenTriesMaxCount;

    @Inject
    public PaymentScreenPresenter(GetCofTokenUseCase getCofTokenUseCase,
                                  CofPaymentFacade cofPaymentFacade,
                                  P24PaymentFacade p24PaymentFacade,
                                  @Description String description,
                                  @TransactionId int transactionId,
                                  @PriceInGrosz int priceInGrosz,
                                  @GetCofTriesCount int getCofTokenTriesMaxCount) {
        this.getCofTokenUseCase = getCofTokenUseCase;
        this.cofPaymentFacade = cofPaymentFacade;
        this.p24PaymentFacade = p24PaymentFacade;
        this.transactionId = transactionId;
        this.priceInGrosz = priceInGrosz;
        this.description = description;
        this.getCofTokenTriesMaxCount = getCofTokenTriesMaxCount;
    }

    @Override
    protected void onViewAttached(PaymentScreenContract.View view) {
        super.onViewAttached(view);
        // The price is pushed on every attach, so a recreated view shows it again.
        showPriceOnView();
    }

    @Override
    public void onPaymentSuccess(PaymentReturned paymentReturned) {
        executeViewCommand(View::closeScreenWithStatusOk);
    }

    @Override
    public void onPaymentFailure(String message) {
        executeViewCommand(view -> view.closeScreenWithFailureStatus(message));
    }

    @Override
    public String returnSessionToken() {
        return sessionToken;
    }

    @Override
    public void onSessionExpiredOrTokenError() {
        // Fetching a new token also re-runs initCofModule and startCofPayment on an OK status, so
        // the payment starts again with the fresh token.
        updateCofToken();
    }

    @Override
    public void onBackNavigationIconClick() {
        executeViewCommand(View::closeScreenWithCanceledStatus);
    }

    @Override
    public void onConfirmClick(PaymentMethod paymentMethod) {
        // paymentMethod must not be null because equals is called on it; any method other than COF
        // and PRZELEWY24 goes to the in-app branch.
        if (paymentMethod.equals(PaymentMethod.COF)) {
            updateCofToken();
        } else if (paymentMethod.equals(PaymentMethod.PRZELEWY24)) {
            // The Transaction is built from the injected id, price in grosz and description; the
            // view only receives the resulting Intent to launch.
            executeViewCommand(view ->
                    view.startP24Payment(
                            p24PaymentFacade.getStartTransferIntent(
                                    new Transaction(transactionId, priceInGrosz, description))));
        } else {
            executeViewCommand(View::startInappPayment);
        }
    }

    @Override
    public void onError(String errorMessage) {
        // A null message falls back to the generic unknown-error state instead of showing an empty
        // message.
        if (errorMessage == null) {
            executeViewCommand(View::showUnknownError);
        } else {
            executeViewCommand(view -> view.showErrorMessage(errorMessage));
        }
    }

    @Override
    public void onP24Finished() {
        executeViewCommand(View::closeScreenWithStatusOk);
    }

    @Override
    public void onInvokeTransactionResult(Intent transactionResult) {
        // This presenter is passed as the TransactionResultListener, so the facade reports the
        // outcome back through the listener methods implemented here.
        p24PaymentFacade.onTransactionResult(transactionResult, this);
    }

    private void showPriceOnView() {
        executeViewCommand(view -> view.showPriceInGrosz(priceInGrosz));
    }

    private void startCofPayment() {
        cofPaymentFacade.startPayment(transactionId, priceInGrosz);
    }

    private void initCofModule() {
        cofPaymentFacade.initCofModule(this);
    }

    private void updateCofToken() {
        // Shown on every call, each retry included; onSuccess hides it for every status except
        // UNKNOWN_ERROR2, and the give-up and onError branches hide it themselves.
        executeViewCommand(View::showPreparingPaymentInfo);
        getCofTokenUseCase.execute(new SimpleSingleObserver<GetCofTokenResponseData>(this) {

            @Override
            public void onSuccess(GetCofTokenResponseData getCofTokenResponseData) {
                // For UNKNOWN_ERROR2 the progress stays visible because another request may
                // follow; the retry branch hides it only when it gives up.
                if (getCofTokenResponseData.getStatus() != GetCofTokenResponseData.Status.UNKNOWN_ERROR2) {
                    executeViewCommand(View::hidePreparingPaymentInfo);
                }
                switch (getCofTokenResponseData.getStatus()) {
                    case OK:
                        // The token is stored before initCofModule and startCofPayment run, so
                        // returnSessionToken yields the new token from then on.
                        sessionToken = getCofTokenResponseData.getToken();
                        getCofTokenTriesCount = 0;
                        initCofModule();
                        startCofPayment();
                        break;
                    case UNKNOWN_ERROR2: {
                        //Handle getCof token request retry limiter
                        getCofTokenTriesCount += 1;
                        // Each retry calls updateCofToken again, which starts a new request with a
                        // new observer; the counter lives in the presenter, so it spans all of
                        // those requests.
                        if (getCofTokenTriesCount < getCofTokenTriesMaxCount) {
                            updateCofToken();
                        } else {
                            getCofTokenTriesCount = 0;
                            executeViewCommand(view -> {
                                view.hidePreparingPaymentInfo();
                                view.showUnknownError();
                            });
                        }
                    }
                    break;
                    case UNKNOWN_ERROR1:
                    case UNKNOWN_ERROR3:
                    case UNKNOWN_ERROR4:
                    case UNKNOWN_ERROR5:
                    case EMPTY:
                        // These statuses are passed through to the view, which chooses the message
                        // for each one.
                        executeViewCommand(view -> view.showUnknownOrEmptyErrorMessage(getCofTokenResponseData.getStatus()));
                        break;
                    case NO_CONNECTION:
                        executeViewCommand(View::showServerNoConnectionError);
                        break;
                    default:
                        executeViewCommand(View::showUnknownError);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors delivered to the observer leave getCofTokenTriesCount unchanged and do
                // not retry.
                executeViewCommand(view -> {
                    view.hidePreparingPaymentInfo();
                    view.showUnknownError();
                });
            }
        });
    }
}
