/*
 * Dagger module that carries the fragment, the vehicle and the zone into the screen's
 * subcomponent. It binds the presenter interface to the concrete presenter, whose injected
 * constructor takes the vehicle and zone from here. A null vehicle or zone reaches the factories
 * and fails there at provision time.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import dagger.Module;
import dagger.Provides;

import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;

@Module
public class StartParkingForAmountModule {
    private StartParkingForAmountContract.View view;
    private final Vehicle vehicle;
    private final ParkingZone parkingZone;

    public StartParkingForAmountModule(final StartParkingForAmountContract.View view, final Vehicle vehicle, final ParkingZone parkingZone) {
        this.view = view;
        this.vehicle = vehicle;
        this.parkingZone = parkingZone;
    }

    @Provides
    public StartParkingForAmountContract.View provideView() {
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
     * The concrete presenter is built by injection, so this only exposes it as the contract type
     * that the fragment field asks for.
     */
    @Provides
    public StartParkingForAmountContract.Presenter providePresenter(StartParkingForAmountPresenter presenter) {
        return presenter;
    }

}
