/*
 * Dagger factory that returns the module's stored vehicle on each get(), going through
 * provideInstance and the proxy method. Every call gives that same vehicle. A null vehicle, for
 * example when the key is absent from the fragment's arguments, fails in the proxy with the
 * message shown, because the module method is not marked @Nullable.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;

public final class StartParkingForTimeModule_ProvideVehicleFactory implements Factory<Vehicle> {
  private final StartParkingForTimeModule module;

  public StartParkingForTimeModule_ProvideVehicleFactory(StartParkingForTimeModule module) {
    this.module = module;
  }

  @Override
  public Vehicle get() {  
    return provideInstance(module);
  }

  public static Vehicle provideInstance(StartParkingForTimeModule module) {
    return proxyProvideVehicle(module);
  }

  public static StartParkingForTimeModule_ProvideVehicleFactory create(StartParkingForTimeModule module) {
    return new StartParkingForTimeModule_ProvideVehicleFactory(module);
  }

  /** Proxies {@link StartParkingForTimeModule#provideVehicle()}. */
  public static Vehicle proxyProvideVehicle(StartParkingForTimeModule instance) {
    return Preconditions.checkNotNull(instance.provideVehicle(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
