/*
 * Contract between the pool info screen and its presenter. The presenter side is an abstract class
 * extending BasePresenter so it inherits base behaviour. The view side lists the rendering calls
 * the presenter issues.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.presentation;

import java.util.List;

import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.PoolsTicketInfo;
import pl.talrirel.mkmparking.core.ui.BasePresenter;
import pl.talrirel.mkmparking.core.ui.BaseView;

public interface PoolsInfoContract {

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getPoolInfo(String poolId);
        public abstract void onNavigationClick();
        /**
         * Takes the pool id again because the presenter keeps no id between loads.
         */
        public abstract void onTryAgainClick(String poolId);
    }

    interface View extends BaseView<Presenter> {
        void showInfoList(List<PoolsTicketInfo> ticketInfos);
        void showHeaderText(String header);
        void showFooterText(String footer);
        void showLoadingProcess();
        void hideLoadingProcess();
        void showLoadingProcessError();

        void closeScreen();
    }

}
