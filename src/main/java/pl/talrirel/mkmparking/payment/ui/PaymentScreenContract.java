/*
 * Defines both sides of the payment screen. The Presenter receives user events: back navigation,
 * confirm with a PaymentMethod and the Przelewy24 result intent. The View lists what the presenter
 * may do to the screen, from showing the price and progress to starting Przelewy24 or closing with
 * a result.
 */
package pl.talrirel.mkmparking.payment.ui;

import android.content.Intent;

import pl.talrirel.mkmparking.core.data.api.cof.models.response.GetCofTokenResponseData;
import pl.talrirel.mkmparking.core.ui.BasePresenter;
import pl.talrirel.mkmparking.core.ui.BaseView;

public interface PaymentScreenContract {

    abstract class Presenter extends BasePresenter<View>{
        public abstract void onBackNavigationIconClick();
        public abstract void onConfirmClick(PaymentMethod paymentMethod);
        /**
         * Receives the data intent of a successful Przelewy24 activity result.
         */
        public abstract void onInvokeTransactionResult(Intent data);

    }


    interface View extends BaseView<Presenter> {
        void startInappPayment();
        /**
         * Takes the price in grosz; the view converts it to złoty for display.
         */
        void showPriceInGrosz(int price);
        void showPreparingPaymentInfo();
        void hidePreparingPaymentInfo();
        void showUnknownOrEmptyErrorMessage(GetCofTokenResponseData.Status status);
        void showServerNoConnectionError();
        void showUnknownError();
        void startP24Payment(Intent paymentIntent);
        void closeScreenWithFailureStatus(String message);
        void closeScreenWithCanceledStatus();
        void closeScreenWithStatusOk();
        void showErrorMessage(String message);
    }
}
