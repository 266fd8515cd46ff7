/*
 * Supplies the Vehicle for the add/edit screen by calling the module's provideVehicle on each get,
 * through provideInstance and proxyProvideVehicle.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle;

import dagger.internal.Factory;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;

public final class AddEditVehicleModule_ProvideVehicleFactory implements Factory<Vehicle> {
  private final AddEditVehicleModule module;

  public AddEditVehicleModule_ProvideVehicleFactory(AddEditVehicleModule module) {
    this.module = module;
  }

  @Override
  public Vehicle get() {
    return provideInstance(module);
  }

  public static Vehicle provideInstance(AddEditVehicleModule module) {
    return proxyProvideVehicle(module);
  }

  public static AddEditVehicleModule_ProvideVehicleFactory create(AddEditVehicleModule module) {
    return new AddEditVehicleModule_ProvideVehicleFactory(module);
  }

  /**
   * Unlike the view and presenter factories, this has no null check, so a null Vehicle passes
   * straight through. The presenter reads null as adding a new vehicle.
   */
  public static Vehicle proxyProvideVehicle(AddEditVehicleModule instance) {
    return instance.provideVehicle();
  }
}
