/*
 * Supplies the module's vehicle on request, through get, then provideInstance, then the proxy
 * method. A null vehicle throws a NullPointerException with the non-@Nullable message.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;

public final class StartParkingForAmountModule_ProvideVehicleFactory
    implements Factory<Vehicle> {
  private final StartParkingForAmountModule module;

  public StartParkingForAmountModule_ProvideVehicleFactory(StartParkingForAmountModule module) {
    this.module = module;
  }

  @Override
  public Vehicle get() {
    return provideInstance(module);
  }

  public static Vehicle provideInstance(StartParkingForAmountModule module) {
    return proxyProvideVehicle(module);
  }

  public static StartParkingForAmountModule_ProvideVehicleFactory create(
      StartParkingForAmountModule module) {
    return new StartParkingForAmountModule_ProvideVehicleFactory(module);
  }

  /**
   * The module hands back the same stored vehicle on every call, so each call repeats the null
   * check on it.
   */
  public static Vehicle proxyProvideVehicle(StartParkingForAmountModule instance) {
    return Preconditions.checkNotNull(
        instance.provideVehicle(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
