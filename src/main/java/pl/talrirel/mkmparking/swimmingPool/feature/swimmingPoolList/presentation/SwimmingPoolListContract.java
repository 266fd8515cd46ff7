/*
 * Pairs the presenter and the view of the swimming pool list screen. The presenter's user-action
 * methods are abstract and package-private, so only classes in this package can implement or call
 * them. The view receives loading, list, error and close commands.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation;

import java.util.List;

import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPool;
import pl.talrirel.mkmparking.core.ui.BasePresenter;
import pl.talrirel.mkmparking.core.ui.BaseView;

public interface SwimmingPoolListContract {

    abstract class Presenter extends BasePresenter<View> {

        abstract void onNavigationClick();

        abstract void onTryAgainClick();

        abstract void onTryRefreshSwimmingPoolList();
    }

    interface View extends BaseView<Presenter> {

        void closeScreen();

        void showSwimmingPools(List<SwimmingPool> swimmingPools);

        void showCannotLoadSwimmingPoolError();

        void showLoading();
    }
}
