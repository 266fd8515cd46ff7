/*
 * Supplies the values the fragment hands over when it builds its subcomponent: the fragment itself
 * as the View, the parking zone and the vehicle. It also binds the Presenter contract to
 * StartParkingForTimePresenter. Each module instance is created in one fragment's onCreate and
 * returns those same stored objects on every call.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime;

import dagger.Module;
import dagger.Provides;

import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeContract.Presenter;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeContract.View;

@Module
public class StartParkingForTimeModule {

    private final ParkingZone parkingZone;
    private final Vehicle vehicle;
    private View view;

    public StartParkingForTimeModule(View view, Vehicle vehicle, ParkingZone parkingZone) {
        this.view = view;
        this.vehicle = vehicle;
        this.parkingZone = parkingZone;
    }

    @Provides
    public View provideView() {
        return view;
    }

    @Provides
    public ParkingZone provideParkingZone() {
        return parkingZone;
    }

    @Provides
    public Vehicle provideVehicle() {
        return vehicle;
    }

    /**
     * Receives the concrete presenter that Dagger resolved and exposes it under the contract type
     * that the fragment injects.
     */
    @Provides
    public Presenter providePresenter(StartParkingForTimePresenter presenter) {
        return presenter;
    }
}
