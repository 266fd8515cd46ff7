/*
 * Builds AddEditVehiclePresenter instances from four Providers: the vehicle, the save and delete
 * use cases, and the view. get delegates to the static provideInstance, which resolves each
 * provider and calls the presenter constructor. create wraps the providers in a new factory.
 * newAddEditVehiclePresenter builds a presenter directly from values that are already resolved.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase.DeleteVehicleUseCase;
import pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase.SaveVehicleUseCase;

public final class AddEditVehiclePresenter_Factory implements Factory<AddEditVehiclePresenter> {
  /**
   * Its value may be null, because the vehicle module factory does no null check and the presenter
   * takes null to mean a new vehicle.
   */
  private final Provider<Vehicle> vehicleProvider;

  private final Provider<SaveVehicleUseCase> saveVehicleUseCaseProvider;

  private final Provider<DeleteVehicleUseCase> deleteVehicleUseCaseProvider;

  private final Provider<AddEditVehicleContract.View> viewProvider;

  public AddEditVehiclePresenter_Factory(
      Provider<Vehicle> vehicleProvider,
      Provider<SaveVehicleUseCase> saveVehicleUseCaseProvider,
      Provider<DeleteVehicleUseCase> deleteVehicleUseCaseProvider,
      Provider<AddEditVehicleContract.View> viewProvider) {
    this.vehicleProvider = vehicleProvider;
    this.saveVehicleUseCaseProvider = saveVehicleUseCaseProvider;
    this.deleteVehicleUseCaseProvider = deleteVehicleUseCaseProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public AddEditVehiclePresenter get() {
    // Each get builds a new presenter, and that presenter writes to the view immediately in its
    // constructor.
    return provideInstance(
        vehicleProvider, saveVehicleUseCaseProvider, deleteVehicleUseCaseProvider, viewProvider);
  }

  public static AddEditVehiclePresenter provideInstance(
      Provider<Vehicle> vehicleProvider,
      Provider<SaveVehicleUseCase> saveVehicleUseCaseProvider,
      Provider<DeleteVehicleUseCase> deleteVehicleUseCaseProvider,
      Provider<AddEditVehicleContract.View> viewProvider) {
    // Providers are resolved at call time in the order vehicle, save, delete, view. The view must
    // already be usable, because the constructor calls its setters at once.
    return new AddEditVehiclePresenter(
        vehicleProvider.get(),
        saveVehicleUseCaseProvider.get(),
        deleteVehicleUseCaseProvider.get(),
        viewProvider.get());
  }

  public static AddEditVehiclePresenter_Factory create(
      Provider<Vehicle> vehicleProvider,
      Provider<SaveVehicleUseCase> saveVehicleUseCaseProvider,
      Provider<DeleteVehicleUseCase> deleteVehicleUseCaseProvider,
      Provider<AddEditVehicleContract.View> viewProvider) {
    return new AddEditVehiclePresenter_Factory(
        vehicleProvider, saveVehicleUseCaseProvider, deleteVehicleUseCaseProvider, viewProvider);
  }

  /**
   * Bypasses the providers entirely, so callers holding concrete dependencies can build the
   * presenter with any vehicle, null included.
   */
  public static AddEditVehiclePresenter newAddEditVehiclePresenter(
      Vehicle vehicle,
      SaveVehicleUseCase saveVehicleUseCase,
      DeleteVehicleUseCase deleteVehicleUseCase,
      AddEditVehicleContract.View view) {
    return new AddEditVehiclePresenter(vehicle, saveVehicleUseCase, deleteVehicleUseCase, view);
  }
}
