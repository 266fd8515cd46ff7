/*
 * Dagger factory for SaveVehicleUseCase. It keeps three providers, for the scheduler provider, the
 * vehicle repository and the app preferences, and on each get call resolves all three and builds a
 * new use case, so no instance is cached. The static create and newSaveVehicleUseCase methods
 * offer the same construction without a factory instance or without providers.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.domain.repository.VehicleRepository;
import pl.talrirel.mkmparking.core.preferences.AppPreferences;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class SaveVehicleUseCase_Factory implements Factory<SaveVehicleUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<VehicleRepository> vehicleRepositoryProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  public SaveVehicleUseCase_Factory(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<VehicleRepository> vehicleRepositoryProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.schedulerProvider = schedulerProvider;
    this.vehicleRepositoryProvider = vehicleRepositoryProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public SaveVehicleUseCase get() {
    // All three providers stored by the constructor are passed through unchanged.
    return provideInstance(schedulerProvider, vehicleRepositoryProvider, appPreferencesProvider);
  }

  public static SaveVehicleUseCase provideInstance(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<VehicleRepository> vehicleRepositoryProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    // Providers are queried in the constructor's argument order: scheduler, then repository, then
    // preferences.
    return new SaveVehicleUseCase(
        schedulerProvider.get(), vehicleRepositoryProvider.get(), appPreferencesProvider.get());
  }

  public static SaveVehicleUseCase_Factory create(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<VehicleRepository> vehicleRepositoryProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new SaveVehicleUseCase_Factory(
        schedulerProvider, vehicleRepositoryProvider, appPreferencesProvider);
  }

  /**
   * Bypasses the providers for callers that already hold all three dependencies.
   */
  public static SaveVehicleUseCase newSaveVehicleUseCase(
      SchedulerProvider schedulerProvider,
      VehicleRepository vehicleRepository,
      AppPreferences appPreferences) {
    return new SaveVehicleUseCase(schedulerProvider, vehicleRepository, appPreferences);
  }
}
