/*
 * A Dagger factory for MainScreenPresenter that keeps one provider for each of the three use
 * cases. get and provideInstance resolve all three on every call and build a new presenter, so
 * this factory caches nothing. create builds the factory from providers, and
 * newMainScreenPresenter builds a presenter from use cases that are already resolved.
 */
package pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.domain.usecase.GetParkingModesUseCase;
import pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase.DeleteVehicleUseCase;
import pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase.GetVehiclesUseCase;

public final class MainScreenPresenter_Factory implements Factory<MainScreenPresenter> {
  private final Provider<GetParkingModesUseCase> getParkingModesUseCaseProvider;

  private final Provider<DeleteVehicleUseCase> deleteVehicleUseCaseProvider;

  private final Provider<GetVehiclesUseCase> getVehiclesUseCaseProvider;

  /**
   * The parameters follow the presenter constructor's order: parking modes, then delete, then
   * vehicles.
   */
  public MainScreenPresenter_Factory(
      Provider<GetParkingModesUseCase> getParkingModesUseCaseProvider,
      Provider<DeleteVehicleUseCase> deleteVehicleUseCaseProvider,
      Provider<GetVehiclesUseCase> getVehiclesUseCaseProvider) {
    this.getParkingModesUseCaseProvider = getParkingModesUseCaseProvider;
    this.deleteVehicleUseCaseProvider = deleteVehicleUseCaseProvider;
    this.getVehiclesUseCaseProvider = getVehiclesUseCaseProvider;
  }

  @Override
  public MainScreenPresenter get() {
    // Each get produces a separate presenter, so any sharing of presenters depends on how this
    // factory is scoped in the component.
    return provideInstance(
        getParkingModesUseCaseProvider, deleteVehicleUseCaseProvider, getVehiclesUseCaseProvider);
  }

  public static MainScreenPresenter provideInstance(
      Provider<GetParkingModesUseCase> getParkingModesUseCaseProvider,
      Provider<DeleteVehicleUseCase> deleteVehicleUseCaseProvider,
      Provider<GetVehiclesUseCase> getVehiclesUseCaseProvider) {
    // The providers are queried in argument order, and a null from the modes or vehicles provider
    // makes the presenter's checkNotNull throw.
    return new MainScreenPresenter(
        getParkingModesUseCaseProvider.get(),
        deleteVehicleUseCaseProvider.get(),
        getVehiclesUseCaseProvider.get());
  }

  /**
   * This only stores the providers, and nothing is resolved until get is called.
   */
  public static MainScreenPresenter_Factory create(
      Provider<GetParkingModesUseCase> getParkingModesUseCaseProvider,
      Provider<DeleteVehicleUseCase> deleteVehicleUseCaseProvider,
      Provider<GetVehiclesUseCase> getVehiclesUseCaseProvider) {
    return new MainScreenPresenter_Factory(
        getParkingModesUseCaseProvider, deleteVehicleUseCaseProvider, getVehiclesUseCaseProvider);
  }

  /**
   * This bypasses the providers entirely, and the presenter's null checks still apply to the modes
   * and vehicles use cases.
   */
  public static MainScreenPresenter newMainScreenPresenter(
      GetParkingModesUseCase getParkingModesUseCase,
      DeleteVehicleUseCase deleteVehicleUseCase,
      GetVehiclesUseCase getVehiclesUseCase) {
    return new MainScreenPresenter(
        getParkingModesUseCase, deleteVehicleUseCase, getVehiclesUseCase);
  }
}
