/*
 * Dagger factory for StartParkingUseCase that holds providers for the scheduler provider, the
 * parking API and the app preferences. get() resolves all three each time and calls the
 * constructor. The static create wraps providers into a factory, and newStartParkingUseCase builds
 * the use case from values already at hand.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.parkings.ParkingAPI;
import pl.talrirel.mkmparking.core.preferences.AppPreferences;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class StartParkingUseCase_Factory implements Factory<StartParkingUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<ParkingAPI> parkingAPIProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  public StartParkingUseCase_Factory(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<ParkingAPI> parkingAPIProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.schedulerProvider = schedulerProvider;
    this.parkingAPIProvider = parkingAPIProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public StartParkingUseCase get() {
    // Returns a new use case on every call.
    return provideInstance(schedulerProvider, parkingAPIProvider, appPreferencesProvider);
  }

  public static StartParkingUseCase provideInstance(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<ParkingAPI> parkingAPIProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    // The argument order must match the constructor: scheduler provider, API, then preferences.
    return new StartParkingUseCase(
        schedulerProvider.get(), parkingAPIProvider.get(), appPreferencesProvider.get());
  }

  /**
   * Stores the providers without calling them, so nothing is resolved until get().
   */
  public static StartParkingUseCase_Factory create(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<ParkingAPI> parkingAPIProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new StartParkingUseCase_Factory(
        schedulerProvider, parkingAPIProvider, appPreferencesProvider);
  }

  /**
   * Bypasses providers when the dependencies are already available.
   */
  public static StartParkingUseCase newStartParkingUseCase(
      SchedulerProvider schedulerProvider,
      ParkingAPI parkingAPI,
      AppPreferences appPreferences) {
    return new StartParkingUseCase(schedulerProvider, parkingAPI, appPreferences);
  }
}
