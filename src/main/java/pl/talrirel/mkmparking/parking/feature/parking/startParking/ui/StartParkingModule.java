/*
 * Supplies the launching vehicle and binds the contract's Presenter to StartParkingPresenter, one
 * instance per PerPresenter scope.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui;

import dagger.Module;
import dagger.Provides;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.scopes.PerPresenter;

@Module
public class StartParkingModule {

  private Vehicle vehicle;

  /**
   * The activity builds the module with the vehicle read from its Intent.
   */
  StartParkingModule(Vehicle vehicle) {
    this.vehicle = vehicle;
  }

  @Provides
  public Vehicle provideVehicle() {
    return vehicle;
  }

  @PerPresenter
  @Provides
  public StartParkingContract.Presenter providePresenter(StartParkingPresenter startParkingPresenter) {
    return startParkingPresenter;
  }
}
