/*
 * Supplies the add/edit screen's View by calling the module's provideView through provideInstance
 * and proxyProvideView. get, provideInstance and create delegate in the same way as in the other
 * module factories.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AddEditVehicleModule_ProvideViewFactory implements Factory<AddEditVehicleContract.View> {
  private final AddEditVehicleModule module;

  public AddEditVehicleModule_ProvideViewFactory(AddEditVehicleModule module) {
    this.module = module;
  }

  @Override
  public AddEditVehicleContract.View get() {
    return provideInstance(module);
  }

  public static AddEditVehicleContract.View provideInstance(AddEditVehicleModule module) {
    return proxyProvideView(module);
  }

  public static AddEditVehicleModule_ProvideViewFactory create(AddEditVehicleModule module) {
    return new AddEditVehicleModule_ProvideViewFactory(module);
  }

  /**
   * A null from provideView is rejected with a NullPointerException carrying the message below, so
   * a null view is never handed to the presenter.
   */
  public static AddEditVehicleContract.View proxyProvideView(AddEditVehicleModule instance) {
    return Preconditions.checkNotNull(
        instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
