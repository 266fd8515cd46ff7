/*
 * Builds StopParkingUseCase instances for dependency injection from two providers, one for the
 * scheduler provider and one for the parking API.
 */
package pl.talrirel.mkmparking.parking.feature.parking.stopParking.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.parkings.ParkingAPI;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class StopParkingUseCase_Factory implements Factory<StopParkingUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<ParkingAPI> parkingAPIProvider;

  public StopParkingUseCase_Factory(
      Provider<SchedulerProvider> schedulerProvider, Provider<ParkingAPI> parkingAPIProvider) {
    this.schedulerProvider = schedulerProvider;
    this.parkingAPIProvider = parkingAPIProvider;
  }

  @Override
  public StopParkingUseCase get() {
    // Each call asks both providers again and constructs a new use case; nothing is cached here.
    return provideInstance(schedulerProvider, parkingAPIProvider);
  }

  public static StopParkingUseCase provideInstance(
      Provider<SchedulerProvider> schedulerProvider, Provider<ParkingAPI> parkingAPIProvider) {
    // Providers are read in constructor order: the scheduler provider first, then the API.
    return new StopParkingUseCase(schedulerProvider.get(), parkingAPIProvider.get());
  }

  /**
   * Only wraps the given providers in a factory; no use case is built until get is called.
   */
  public static StopParkingUseCase_Factory create(
      Provider<SchedulerProvider> schedulerProvider, Provider<ParkingAPI> parkingAPIProvider) {
    return new StopParkingUseCase_Factory(schedulerProvider, parkingAPIProvider);
  }

  /**
   * Builds directly from values already in hand, with no providers involved.
   */
  public static StopParkingUseCase newStopParkingUseCase(
      SchedulerProvider schedulerProvider, ParkingAPI parkingAPI) {
    return new StopParkingUseCase(schedulerProvider, parkingAPI);
  }
}
