/*
 * Dagger factory that builds GetParkingZonesUseCase from a SchedulerProvider and a
 * ParkingModeRepository. An instance holds providers and resolves them only when get() runs. The
 * static helpers let callers build either a factory or a use case directly.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.domain.repository.ParkingModeRepository;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class GetParkingZonesUseCase_Factory implements Factory<GetParkingZonesUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<ParkingModeRepository> parkingModeRepositoryProvider;

  public GetParkingZonesUseCase_Factory(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<ParkingModeRepository> parkingModeRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.parkingModeRepositoryProvider = parkingModeRepositoryProvider;
  }

  @Override
  public GetParkingZonesUseCase get() {
    return provideInstance(schedulerProvider, parkingModeRepositoryProvider);
  }

  /**
   * Used by get() and by other callers holding providers. The values are passed in the
   * constructor's parameter order.
   */
  public static GetParkingZonesUseCase provideInstance(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<ParkingModeRepository> parkingModeRepositoryProvider) {
    return new GetParkingZonesUseCase(schedulerProvider.get(), parkingModeRepositoryProvider.get());
  }

  public static GetParkingZonesUseCase_Factory create(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<ParkingModeRepository> parkingModeRepositoryProvider) {
    return new GetParkingZonesUseCase_Factory(
        schedulerProvider, parkingModeRepositoryProvider);
  }

  /**
   * Skips providers entirely, for callers that already hold the dependencies.
   */
  public static GetParkingZonesUseCase newGetParkingZonesUseCase(
      SchedulerProvider schedulerProvider, ParkingModeRepository parkingModeRepository) {
    return new GetParkingZonesUseCase(schedulerProvider, parkingModeRepository);
  }
}
