/*
 * Dagger factory for DeleteVehicleUseCase: create stores the two providers, and every get call
 * asks both providers for a value and builds a new use case from them, so the factory keeps no
 * instance. newDeleteVehicleUseCase builds one directly from values that are already resolved.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.domain.repository.VehicleRepository;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class DeleteVehicleUseCase_Factory implements Factory<DeleteVehicleUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<VehicleRepository> vehicleRepositoryProvider;

  public DeleteVehicleUseCase_Factory(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<VehicleRepository> vehicleRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.vehicleRepositoryProvider = vehicleRepositoryProvider;
  }

  @Override
  public DeleteVehicleUseCase get() {
    return provideInstance(schedulerProvider, vehicleRepositoryProvider);
  }

  public static DeleteVehicleUseCase provideInstance(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<VehicleRepository> vehicleRepositoryProvider) {
    // The scheduler provider is resolved before the repository, matching the constructor's
    // argument order; a null repository makes the constructor throw.
    return new DeleteVehicleUseCase(schedulerProvider.get(), vehicleRepositoryProvider.get());
  }

  public static DeleteVehicleUseCase_Factory create(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<VehicleRepository> vehicleRepositoryProvider) {
    return new DeleteVehicleUseCase_Factory(schedulerProvider, vehicleRepositoryProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold both dependencies.
   */
  public static DeleteVehicleUseCase newDeleteVehicleUseCase(
      SchedulerProvider schedulerProvider, VehicleRepository vehicleRepository) {
    return new DeleteVehicleUseCase(schedulerProvider, vehicleRepository);
  }
}
