/*
 * Pairs the view and presenter for the parking-for-time screen. The presenter receives the hours
 * and minutes as raw text. It answers through the view with a time-too-low notice, a calculation
 * failure, or a duration and price.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime;

import pl.talrirel.mkmparking.core.ui.BasePresenter;
import pl.talrirel.mkmparking.core.ui.BaseView;
import pl.talrirel.mkmparking.core.util.DurationTime;

public interface StartParkingForTimeContract {

    interface View extends BaseView<Presenter> {

        void onEnteredTimeIsTooLow();

        void showCannotCalculateMessage();

        void changeTimeAndPrice(DurationTime durationTime, int priceForTime);
    }

    abstract class Presenter extends BasePresenter<View> {

        abstract void onTimeEntered(String hours, String minutes, boolean force);
    }
}
