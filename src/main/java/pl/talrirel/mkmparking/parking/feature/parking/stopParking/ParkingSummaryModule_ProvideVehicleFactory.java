/*
 * Supplies the Vehicle held by a ParkingSummaryModule for injection. get, provideInstance and
 * proxyProvideVehicle all end in the module's provideVehicle, so every path returns the same
 * module-held vehicle.
 */
package pl.talrirel.mkmparking.parking.feature.parking.stopParking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;

public final class ParkingSummaryModule_ProvideVehicleFactory implements Factory<Vehicle> {
  private final ParkingSummaryModule module;

  public ParkingSummaryModule_ProvideVehicleFactory(ParkingSummaryModule module) {
    this.module = module;
  }

  @Override
  public Vehicle get() {
    return provideInstance(module);
  }

  public static Vehicle provideInstance(ParkingSummaryModule module) {
    return proxyProvideVehicle(module);
  }

  public static ParkingSummaryModule_ProvideVehicleFactory create(ParkingSummaryModule module) {
    return new ParkingSummaryModule_ProvideVehicleFactory(module);
  }

  public static Vehicle proxyProvideVehicle(ParkingSummaryModule instance) {
    // A null vehicle throws here with this message, so the failure shows up at injection rather
    // than later.
    return Preconditions.checkNotNull(
        instance.provideVehicle(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
