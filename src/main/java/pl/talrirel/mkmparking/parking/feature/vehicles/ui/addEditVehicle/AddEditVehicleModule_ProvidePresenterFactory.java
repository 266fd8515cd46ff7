/*
 * Supplies the add/edit screen's Presenter by asking a Provider for an AddEditVehiclePresenter and
 * handing it to the module's providePresenter method. get delegates to the static provideInstance,
 * which resolves the provider and passes the result to proxyProvidePresenter. create is a static
 * shortcut to the constructor.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AddEditVehicleModule_ProvidePresenterFactory implements Factory<AddEditVehicleContract.Presenter> {
  private final AddEditVehicleModule module;

  private final Provider<AddEditVehiclePresenter> addEditVehiclePresenterProvider;

  public AddEditVehicleModule_ProvidePresenterFactory(
      AddEditVehicleModule module,
      Provider<AddEditVehiclePresenter> addEditVehiclePresenterProvider) {
    this.module = module;
    this.addEditVehiclePresenterProvider = addEditVehiclePresenterProvider;
  }

  @Override
  public AddEditVehicleContract.Presenter get() {
    return provideInstance(module, addEditVehiclePresenterProvider);
  }

  public static AddEditVehicleContract.Presenter provideInstance(
      AddEditVehicleModule module,
      Provider<AddEditVehiclePresenter> addEditVehiclePresenterProvider) {
    // The provider is resolved on every call, so whether each get yields a fresh presenter depends
    // on how that provider is scoped.
    return proxyProvidePresenter(module, addEditVehiclePresenterProvider.get());
  }

  public static AddEditVehicleModule_ProvidePresenterFactory create(
      AddEditVehicleModule module,
      Provider<AddEditVehiclePresenter> addEditVehiclePresenterProvider) {
    return new AddEditVehicleModule_ProvidePresenterFactory(module, addEditVehiclePresenterProvider);
  }

  /**
   * The presenter arrives as Object and is cast, so anything other than an AddEditVehiclePresenter
   * fails with ClassCastException. A null result from the module raises a NullPointerException
   * carrying the message below.
   */
  public static AddEditVehicleContract.Presenter proxyProvidePresenter(
      AddEditVehicleModule instance, Object presenter) {
    return Preconditions.checkNotNull(
        instance.providePresenter((AddEditVehiclePresenter) presenter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
