/*
 * Dagger members injector that fills AddEditVehicleActivity's presenter field from a provider.
 * injectMembers asks the provider for a presenter and assigns it straight to the field, which
 * works because the field is protected and this class shares its package.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddEditVehicleActivity_MembersInjector
    implements MembersInjector<AddEditVehicleActivity> {
  private final Provider<AddEditVehicleContract.Presenter> addEditVehiclePresenterProvider;

  public AddEditVehicleActivity_MembersInjector(
      Provider<AddEditVehicleContract.Presenter> addEditVehiclePresenterProvider) {
    this.addEditVehiclePresenterProvider = addEditVehiclePresenterProvider;
  }

  public static MembersInjector<AddEditVehicleActivity> create(
      Provider<AddEditVehicleContract.Presenter> addEditVehiclePresenterProvider) {
    return new AddEditVehicleActivity_MembersInjector(addEditVehiclePresenterProvider);
  }

  @Override
  public void injectMembers(AddEditVehicleActivity instance) {
    // Each call resolves a presenter from the provider, so injecting twice may assign a different
    // instance.
    injectAddEditVehiclePresenter(instance, addEditVehiclePresenterProvider.get());
  }

  public static void injectAddEditVehiclePresenter(
      AddEditVehicleActivity instance,
      AddEditVehicleContract.Presenter addEditVehiclePresenter) {
    instance.addEditVehiclePresenter = addEditVehiclePresenter;
  }
}
