package pl.talrirel.mkmparking.parking.feature.parking.stopParking;

import dagger.Provides;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.scopes.PerPresenter;

@dagger.Module
public class ParkingSummaryModule {
    private Vehicle vehicle;

    /**
     * The Vehicle is fixed when the module is created. provideVehicle returns it, and it must not
     * be null.
     */
    public ParkingSummaryModule(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Provides
    @PerPresenter
    public Vehicle provideVehicle() {
        return vehicle;
    }
}
