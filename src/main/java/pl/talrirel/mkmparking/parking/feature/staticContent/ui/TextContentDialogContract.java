/*
 * Pairs the dialog view's three display states with a presenter whose only extra operation is
 * retrying the load. The view type is bound to this presenter type through BaseView's type
 * parameter.
 */
package pl.talrirel.mkmparking.parking.feature.staticContent.ui;

import pl.talrirel.mkmparking.core.ui.BasePresenter;
import pl.talrirel.mkmparking.core.ui.BaseView;

public interface TextContentDialogContract {

    interface View extends BaseView<Presenter> {
        void showLoading();

        void showContent(String content);

        void showCannotLoadError();
    }

    abstract class Presenter extends BasePresenter<View> {
        abstract void tryAgain();
    }
}
