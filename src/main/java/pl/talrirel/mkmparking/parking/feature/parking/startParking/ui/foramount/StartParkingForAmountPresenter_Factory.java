/*
 * Builds a StartParkingForAmountPresenter from three providers: a parking-count use case, a
 * vehicle and a parking zone. get() passes the stored providers to provideInstance, which asks
 * each provider for one value and calls the presenter constructor with them. create() wraps a set
 * of providers in a new factory. newStartParkingForAmountPresenter builds the presenter directly
 * from values the caller already has.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.parking.feature.parking.countPark.domain.usecase.CountParkUseCase;

public final class StartParkingForAmountPresenter_Factory implements Factory<StartParkingForAmountPresenter> {
  private final Provider<CountParkUseCase> countParkUseCaseProvider;

  private final Provider<Vehicle> vehicleProvider;

  private final Provider<ParkingZone> parkingZoneProvider;

  public StartParkingForAmountPresenter_Factory(
      Provider<CountParkUseCase> countParkUseCaseProvider,
      Provider<Vehicle> vehicleProvider,
      Provider<ParkingZone> parkingZoneProvider) {
    this.countParkUseCaseProvider = countParkUseCaseProvider;
    this.vehicleProvider = vehicleProvider;
    this.parkingZoneProvider = parkingZoneProvider;
  }

  @Override
  public StartParkingForAmountPresenter get() {
    // Builds a new presenter on each call, because nothing is cached here; whether the three
    // arguments are also new depends on their providers.
    return provideInstance(countParkUseCaseProvider, vehicleProvider, parkingZoneProvider);
  }

  public static StartParkingForAmountPresenter provideInstance(
      Provider<CountParkUseCase> countParkUseCaseProvider,
      Provider<Vehicle> vehicleProvider,
      Provider<ParkingZone> parkingZoneProvider) {
    // The providers are queried in constructor order: use case, then vehicle, then zone.
    return new StartParkingForAmountPresenter(
        countParkUseCaseProvider.get(), vehicleProvider.get(), parkingZoneProvider.get());
  }

  public static StartParkingForAmountPresenter_Factory create(
      Provider<CountParkUseCase> countParkUseCaseProvider,
      Provider<Vehicle> vehicleProvider,
      Provider<ParkingZone> parkingZoneProvider) {
    return new StartParkingForAmountPresenter_Factory(
        countParkUseCaseProvider, vehicleProvider, parkingZoneProvider);
  }

  /**
   * Skips the providers entirely, for callers that have already resolved all three dependencies.
   */
  public static StartParkingForAmountPresenter newStartParkingForAmountPresenter(
      CountParkUseCase countParkUseCase, Vehicle vehicle, ParkingZone parkingZone) {
    return new StartParkingForAmountPresenter(countParkUseCase, vehicle, parkingZone);
  }
}
