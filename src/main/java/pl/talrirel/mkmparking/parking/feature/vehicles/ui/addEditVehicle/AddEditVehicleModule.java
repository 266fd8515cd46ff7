/*
 * Dagger module that supplies the view, the vehicle under edit and the presenter binding for the
 * add and edit vehicle subcomponent.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle;

import dagger.Module;
import dagger.Provides;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;

@Module
public class AddEditVehicleModule {

    private final AddEditVehicleContract.View view;
    private Vehicle vehicle;

    public AddEditVehicleModule(AddEditVehicleContract.View view, Vehicle vehicle) {
        this.view = view;
        this.vehicle = vehicle;
    }

    /**
     * Returns null in create mode, when the activity had no vehicle to pass.
     */
    @Provides
    public Vehicle provideVehicle() {
        return vehicle;
    }

    @Provides
    public AddEditVehicleContract.View provideView() {
        return view;
    }

    /**
     * Binds the contract's presenter type to the injected AddEditVehiclePresenter.
     */
    @Provides
    public AddEditVehicleContract.Presenter providePresenter(AddEditVehiclePresenter addEditVehiclePresenter) {
        return addEditVehiclePresenter;
    }
}
