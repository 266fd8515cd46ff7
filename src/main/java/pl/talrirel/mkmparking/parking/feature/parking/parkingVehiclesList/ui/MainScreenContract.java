/*
 * The model-view-presenter contract for the vehicle list screen. View is the passive screen that
 * receives display and navigation commands, and Presenter is the abstract base that receives user
 * events and issues those commands. Presenter extends BasePresenter, through which a View is
 * attached and detached. Its abstract methods are package-private, so implementations must live in
 * this package.
 */
package pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui;

import java.util.List;

import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingMode;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.ui.BasePresenter;
import pl.talrirel.mkmparking.core.ui.BaseView;

public interface MainScreenContract {

    interface View extends BaseView<Presenter> {
        /**
         * The parking modes travel alongside the vehicles so the screen can render each vehicle's
         * mode buttons together with the list.
         */
        void showVehicles(List<ParkingMode> parkingModes, List<Vehicle> vehicles);

        void showLoading();

        void showCannotLoadVehiclesError();

        void closeScreen();

        void openNewVehicleScreen();

        void openEditVehicleScreen(Vehicle vehicle);

        void showRemoveVehiclePrompt(Vehicle vehicle);

        void showVehicleHasBeenRemovedInfoMessage(Vehicle vehicle);

        void showCannotRemoveVehicleError(Vehicle vehicle);

        void openParkStartStopScreen(Vehicle vehicle);

        void openParkForTimeScreen(Vehicle vehicle);

        void openParkForAmountScreen(Vehicle vehicle);

        /**
         * The presenter calls this in place of the three park screens when the vehicle already has
         * parking data.
         */
        void openParkingSummaryScreen(Vehicle vehicle);
    }

    abstract class Presenter extends BasePresenter<View> {

        abstract void navigationOnClick();

        abstract void tryLoadAgain();

        abstract void refresh();

        abstract void onAddVehicleClick();

        abstract void onEditVehicleClick(Vehicle vehicle);

        /**
         * This only asks the view to show a confirmation prompt and deletes nothing.
         */
        abstract void removeVehicleIconClick(Vehicle vehicle);

        /**
         * This performs the deletion and is expected after the prompt is confirmed.
         */
        abstract void removeVehicle(Vehicle vehicle);

        abstract void onParkStartStopButtonClick(Vehicle vehicle);

        abstract void onParkForTimeButtonClick(Vehicle vehicle);

        abstract void onParkForAmountButtonClick(Vehicle vehicle);

    }

}
