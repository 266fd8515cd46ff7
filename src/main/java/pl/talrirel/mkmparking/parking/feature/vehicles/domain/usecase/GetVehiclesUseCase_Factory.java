/*
 * Dagger factory for GetVehiclesUseCase that holds a scheduler provider and a repository provider
 * and builds a fresh use case from them on every get call, keeping no instance between calls.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.domain.repository.VehicleRepository;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class GetVehiclesUseCase_Factory implements Factory<GetVehiclesUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<VehicleRepository> vehicleRepositoryProvider;

  public GetVehiclesUseCase_Factory(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<VehicleRepository> vehicleRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.vehicleRepositoryProvider = vehicleRepositoryProvider;
  }

  @Override
  public GetVehiclesUseCase get() {
    // Delegates to provideInstance so that the static path and the instance path build the use
    // case the same way.
    return provideInstance(schedulerProvider, vehicleRepositoryProvider);
  }

  public static GetVehiclesUseCase provideInstance(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<VehicleRepository> vehicleRepositoryProvider) {
    return new GetVehiclesUseCase(schedulerProvider.get(), vehicleRepositoryProvider.get());
  }

  public static GetVehiclesUseCase_Factory create(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<VehicleRepository> vehicleRepositoryProvider) {
    return new GetVehiclesUseCase_Factory(schedulerProvider, vehicleRepositoryProvider);
  }

  /**
   * Builds directly from dependencies that are already resolved, with no provider lookup; the
   * constructor still null-checks the repository.
   */
  public static GetVehiclesUseCase newGetVehiclesUseCase(
      SchedulerProvider schedulerProvider, VehicleRepository vehicleRepository) {
    return new GetVehiclesUseCase(schedulerProvider, vehicleRepository);
  }
}
