/*
 * A Dagger factory for CountParkUseCase that holds providers for the SchedulerProvider and the
 * ParkingAPI. get and provideInstance resolve both providers on each call and construct a new use
 * case. create builds the factory from the providers, and newCountParkUseCase builds a use case
 * from instances that are already resolved.
 */
package pl.talrirel.mkmparking.parking.feature.parking.countPark.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.parkings.ParkingAPI;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class CountParkUseCase_Factory implements Factory<CountParkUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<ParkingAPI> parkingAPIProvider;

  public CountParkUseCase_Factory(
      Provider<SchedulerProvider> schedulerProvider, Provider<ParkingAPI> parkingAPIProvider) {
    this.schedulerProvider = schedulerProvider;
    this.parkingAPIProvider = parkingAPIProvider;
  }

  @Override
  public CountParkUseCase get() {
    return provideInstance(schedulerProvider, parkingAPIProvider);
  }

  public static CountParkUseCase provideInstance(
      Provider<SchedulerProvider> schedulerProvider, Provider<ParkingAPI> parkingAPIProvider) {
    // Both providers are queried at this point, so each get can receive whatever instances their
    // bindings hand out, whether shared or new.
    return new CountParkUseCase(schedulerProvider.get(), parkingAPIProvider.get());
  }

  public static CountParkUseCase_Factory create(
      Provider<SchedulerProvider> schedulerProvider, Provider<ParkingAPI> parkingAPIProvider) {
    return new CountParkUseCase_Factory(schedulerProvider, parkingAPIProvider);
  }

  /**
   * This skips the providers entirely, so the caller supplies the scheduler and the API directly.
   */
  public static CountParkUseCase newCountParkUseCase(
      SchedulerProvider schedulerProvider, ParkingAPI parkingAPI) {
    return new CountParkUseCase(schedulerProvider, parkingAPI);
  }
}
