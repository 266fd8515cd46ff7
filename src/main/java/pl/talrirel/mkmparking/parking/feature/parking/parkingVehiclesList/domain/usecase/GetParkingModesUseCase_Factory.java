/*
 * A Dagger factory for GetParkingModesUseCase that keeps one provider for the SchedulerProvider
 * and one for the ParkingModeRepository. get delegates to provideInstance, which resolves both
 * providers and calls the constructor. create wraps the providers in a new factory, and
 * newGetParkingModesUseCase builds the use case from resolved instances.
 */
package pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.domain.repository.ParkingModeRepository;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class GetParkingModesUseCase_Factory implements Factory<GetParkingModesUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<ParkingModeRepository> parkingModeRepositoryProvider;

  public GetParkingModesUseCase_Factory(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<ParkingModeRepository> parkingModeRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.parkingModeRepositoryProvider = parkingModeRepositoryProvider;
  }

  @Override
  public GetParkingModesUseCase get() {
    return provideInstance(schedulerProvider, parkingModeRepositoryProvider);
  }

  public static GetParkingModesUseCase provideInstance(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<ParkingModeRepository> parkingModeRepositoryProvider) {
    // A null repository from its provider makes the constructor's checkNotNull throw here.
    return new GetParkingModesUseCase(schedulerProvider.get(), parkingModeRepositoryProvider.get());
  }

  public static GetParkingModesUseCase_Factory create(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<ParkingModeRepository> parkingModeRepositoryProvider) {
    return new GetParkingModesUseCase_Factory(schedulerProvider, parkingModeRepositoryProvider);
  }

  public static GetParkingModesUseCase newGetParkingModesUseCase(
      SchedulerProvider schedulerProvider, ParkingModeRepository parkingModeRepository) {
    // This path bypasses the providers, so tests or manual wiring can pass instances directly, and
    // the constructor's null check still applies.
    return new GetParkingModesUseCase(schedulerProvider, parkingModeRepository);
  }
}
