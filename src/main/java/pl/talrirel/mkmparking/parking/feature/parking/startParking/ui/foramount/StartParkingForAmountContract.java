/*
 * Pairs the presenter and view for starting parking by amount. The presenter takes the typed
 * amount text and a force flag, and the view shows the resulting time and cost, a too-low warning
 * or a calculation failure.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import pl.talrirel.mkmparking.core.ui.BasePresenter;
import pl.talrirel.mkmparking.core.ui.BaseView;
import pl.talrirel.mkmparking.core.util.DurationTime;

public interface StartParkingForAmountContract {

    abstract class Presenter extends BasePresenter<View> {

        abstract void onAmountEntered(String amountAsString, boolean force);

    }

    interface View extends BaseView<Presenter> {

        void changeTimeAndPrice(DurationTime setTime, int parkingCost);

        void onEnteredAmountIsTooLow();

        void showCannotCalculateMessage();

    }

}
