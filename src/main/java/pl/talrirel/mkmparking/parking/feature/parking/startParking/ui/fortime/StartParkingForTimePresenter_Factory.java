/*
 * Builds StartParkingForTimePresenter instances for dependency injection from three providers. get
 * delegates to provideInstance, which calls each provider's get once per presenter, so every
 * presenter receives whatever those providers hand out at that moment. create wraps the providers
 * in a new factory, and newStartParkingForTimePresenter skips the providers and builds a presenter
 * directly from ready values.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.parking.feature.parking.countPark.domain.usecase.CountParkUseCase;

public final class StartParkingForTimePresenter_Factory
    implements Factory<StartParkingForTimePresenter> {
  private final Provider<CountParkUseCase> countParkUseCaseProvider;

  private final Provider<Vehicle> vehicleProvider;

  private final Provider<ParkingZone> parkingZoneProvider;

  public StartParkingForTimePresenter_Factory(
      Provider<CountParkUseCase> countParkUseCaseProvider,
      Provider<Vehicle> vehicleProvider,
      Provider<ParkingZone> parkingZoneProvider) {
    this.countParkUseCaseProvider = countParkUseCaseProvider;
    this.vehicleProvider = vehicleProvider;
    this.parkingZoneProvider = parkingZoneProvider;
  }

  @Override
  public StartParkingForTimePresenter get() {
    // Each call builds a new presenter, and nothing is cached here.
    return provideInstance(countParkUseCaseProvider, vehicleProvider, parkingZoneProvider);
  }

  public static StartParkingForTimePresenter provideInstance(
      Provider<CountParkUseCase> countParkUseCaseProvider,
      Provider<Vehicle> vehicleProvider,
      Provider<ParkingZone> parkingZoneProvider) {
    // The providers are resolved left to right, matching the constructor's order: use case,
    // vehicle, zone.
    return new StartParkingForTimePresenter(
        countParkUseCaseProvider.get(), vehicleProvider.get(), parkingZoneProvider.get());
  }

  public static StartParkingForTimePresenter_Factory create(
      Provider<CountParkUseCase> countParkUseCaseProvider,
      Provider<Vehicle> vehicleProvider,
      Provider<ParkingZone> parkingZoneProvider) {
    return new StartParkingForTimePresenter_Factory(
        countParkUseCaseProvider, vehicleProvider, parkingZoneProvider);
  }

  public static StartParkingForTimePresenter newStartParkingForTimePresenter(
      CountParkUseCase countParkUseCase, Vehicle vehicle, ParkingZone parkingZone) {
    return new StartParkingForTimePresenter(countParkUseCase, vehicle, parkingZone);
  }
}
