/*
 * Supplies the module's Vehicle on each get call. If the module holds a null vehicle, the request
 * throws a NullPointerException with the given message.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;

public final class StartParkingModule_ProvideVehicleFactory implements Factory<Vehicle> {
  private final StartParkingModule module;

  public StartParkingModule_ProvideVehicleFactory(StartParkingModule module) {
    this.module = module;
  }

  @Override
  public Vehicle get() {
    return provideInstance(module);
  }

  public static Vehicle provideInstance(StartParkingModule module) {
    return proxyProvideVehicle(module);
  }

  public static StartParkingModule_ProvideVehicleFactory create(StartParkingModule module) {
    return new StartParkingModule_ProvideVehicleFactory(module);
  }

  public static Vehicle proxyProvideVehicle(StartParkingModule instance) {
    return Preconditions.checkNotNull(
        instance.provideVehicle(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
