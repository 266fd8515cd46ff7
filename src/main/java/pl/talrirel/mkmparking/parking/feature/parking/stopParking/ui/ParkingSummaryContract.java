/*
 * Pairs the screen's display commands with the presenter's user-event handlers.
 * ParkingSummaryActivity implements View and ParkingSummaryPresenter extends Presenter.
 */
package pl.talrirel.mkmparking.parking.feature.parking.stopParking.ui;

import pl.talrirel.mkmparking.core.data.api.parkings.models.response.StopParkingResponseData;
import pl.talrirel.mkmparking.core.ui.BasePresenter;
import pl.talrirel.mkmparking.core.ui.BaseView;

public interface ParkingSummaryContract
{
    /**
     * Each method is a command the presenter issues to the screen; none returns a value.
     */
    interface View extends BaseView<Presenter>
    {
        void closeScreen();
        void showStopParkingPromptDialog();
        void openStartParkingScreen();
        void showParkingStopped(StopParkingResponseData.StopParkingData data);
        void showCannotStopParkingError();
    }

    /**
     * Declared as an abstract class because it extends BasePresenter, which an interface cannot
     * do.
     */
    abstract class Presenter extends BasePresenter<View>
    {
        public abstract void navigationOnClick();
        public abstract void onStopParkingButtonClick();
        public abstract void onConfirmStopParking();
        public abstract void onProlongParkingButtonClick();

    }
}
