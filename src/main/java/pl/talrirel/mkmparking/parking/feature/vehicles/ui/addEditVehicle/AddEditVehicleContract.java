/*
 * Pairs the presenter and the view for the add and edit vehicle screen: the activity sends user
 * actions to the presenter methods, and the presenter drives the screen through the view methods.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.ui.BasePresenter;
import pl.talrirel.mkmparking.core.ui.BaseView;

public interface AddEditVehicleContract {

    /**
     * The abstract methods are package-private, so a presenter that implements them must be
     * declared in this package.
     */
    abstract class Presenter extends BasePresenter<View> {
        abstract void onNavigationClick();
        abstract void removeVehicle(Vehicle vehicle);
        abstract void saveVehicle(String registrationNumber, String vehicleName);
        abstract void onDeleteIconClick();
    }

    /**
     * Each method is a single effect on the screen, and the activity implements every one of them.
     */
    interface View extends BaseView<Presenter> {
        void closeScreen();
        void showRegistrationNumberError(String errorMessage);
        void showVehicleNameError(String errorMessage);
        void showProcessing();
        void hideProcessing();
        void showCannotSaveVehicleError();
        void showVehicleSaveMessage();
        void setAddVehicleInstructionVisible(boolean visible);
        void setVehicleName(String name);
        void setRegistrationNumber(String registrationNumber);
        void showVehiclesCountLimitExceededMessage();
        void showRemoveVehicleDialog(Vehicle vehicle);
        void showVehicleHasBeenRemovedMessage(Vehicle vehicle);
        void showCannotRemoveVehicleErrorMessage(Vehicle vehicle);
    }
}
