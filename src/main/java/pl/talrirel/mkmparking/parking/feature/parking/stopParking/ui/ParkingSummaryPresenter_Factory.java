/*
 * Builds ParkingSummaryPresenter instances for dependency injection from a provider of the stop
 * use case and a provider of the vehicle.
 */
package pl.talrirel.mkmparking.parking.feature.parking.stopParking.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.domain.usecase.StopParkingUseCase;

public final class ParkingSummaryPresenter_Factory implements Factory<ParkingSummaryPresenter> {
  /**
   * The providers are not read until get is called, so dependencies are resolved for each build.
   */
  private final Provider<StopParkingUseCase> stopParkingUseCaseProvider;

  private final Provider<Vehicle> vehicleProvider;

  public ParkingSummaryPresenter_Factory(
      Provider<StopParkingUseCase> stopParkingUseCaseProvider,
      Provider<Vehicle> vehicleProvider) {
    this.stopParkingUseCaseProvider = stopParkingUseCaseProvider;
    this.vehicleProvider = vehicleProvider;
  }

  @Override
  public ParkingSummaryPresenter get() {
    // Every call constructs a new presenter with fresh values from both providers.
    return provideInstance(stopParkingUseCaseProvider, vehicleProvider);
  }

  public static ParkingSummaryPresenter provideInstance(
      Provider<StopParkingUseCase> stopParkingUseCaseProvider,
      Provider<Vehicle> vehicleProvider) {
    // Use case first, then vehicle, matching the constructor's parameter order.
    return new ParkingSummaryPresenter(
        stopParkingUseCaseProvider.get(), vehicleProvider.get());
  }

  public static ParkingSummaryPresenter_Factory create(
      Provider<StopParkingUseCase> stopParkingUseCaseProvider,
      Provider<Vehicle> vehicleProvider) {
    // Only stores the providers; nothing is built here.
    return new ParkingSummaryPresenter_Factory(stopParkingUseCaseProvider, vehicleProvider);
  }

  public static ParkingSummaryPresenter newParkingSummaryPresenter(
      StopParkingUseCase stopParkingUseCase, Vehicle vehicle) {
    // Constructs directly from values already in hand, with no providers involved.
    return new ParkingSummaryPresenter(stopParkingUseCase, vehicle);
  }
}
