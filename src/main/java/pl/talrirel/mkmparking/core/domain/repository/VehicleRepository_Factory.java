/*
 * Dagger Factory that creates a new VehicleRepository on each get(), pulling the ParkingAPI from
 * its Provider at that moment. Static helpers build a factory or a repository directly.
 */
package pl.talrirel.mkmparking.core.domain.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.parkings.ParkingAPI;

public final class VehicleRepository_Factory implements Factory<VehicleRepository> {
  private final Provider<ParkingAPI> apiProvider;

  public VehicleRepository_Factory(Provider<ParkingAPI> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public VehicleRepository get() {
    return provideInstance(apiProvider);
  }

  /**
   * A null API from the provider is caught by the repository constructor's null check.
   */
  public static VehicleRepository provideInstance(Provider<ParkingAPI> apiProvider) {
    return new VehicleRepository(apiProvider.get());
  }

  public static VehicleRepository_Factory create(Provider<ParkingAPI> apiProvider) {
    return new VehicleRepository_Factory(apiProvider);
  }

  public static VehicleRepository newVehicleRepository(ParkingAPI api) {
    return new VehicleRepository(api);
  }
}
