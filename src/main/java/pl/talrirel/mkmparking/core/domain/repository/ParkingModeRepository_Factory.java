/*
 * Dagger Factory that builds a new ParkingModeRepository on every get(), taking the ParkingAPI
 * from its Provider each time. Static helpers build one from a Provider or straight from an API
 * instance.
 */
package pl.talrirel.mkmparking.core.domain.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.parkings.ParkingAPI;

public final class ParkingModeRepository_Factory implements Factory<ParkingModeRepository> {
  private final Provider<ParkingAPI> apiProvider;

  public ParkingModeRepository_Factory(Provider<ParkingAPI> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ParkingModeRepository get() {
    return provideInstance(apiProvider);
  }

  /**
   * The provider is resolved at call time, so each repository gets whatever ParkingAPI the
   * provider returns at that moment.
   */
  public static ParkingModeRepository provideInstance(Provider<ParkingAPI> apiProvider) {
    return new ParkingModeRepository(apiProvider.get());
  }

  public static ParkingModeRepository_Factory create(Provider<ParkingAPI> apiProvider) {
    return new ParkingModeRepository_Factory(apiProvider);
  }

  public static ParkingModeRepository newParkingModeRepository(ParkingAPI api) {
    return new ParkingModeRepository(api);
  }
}
