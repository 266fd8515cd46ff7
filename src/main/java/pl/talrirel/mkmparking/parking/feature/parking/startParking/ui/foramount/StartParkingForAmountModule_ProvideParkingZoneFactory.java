/*
 * Supplies the module's parking zone on request. get delegates through provideInstance to the
 * proxy method, which calls the module. A null zone is rejected with a NullPointerException
 * carrying the non-@Nullable message, instead of being injected.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;

public final class StartParkingForAmountModule_ProvideParkingZoneFactory
    implements Factory<ParkingZone> {
  private final StartParkingForAmountModule module;

  public StartParkingForAmountModule_ProvideParkingZoneFactory(
      StartParkingForAmountModule module) {
    this.module = module;
  }

  @Override
  public ParkingZone get() {
    return provideInstance(module);
  }

  public static ParkingZone provideInstance(StartParkingForAmountModule module) {
    return proxyProvideParkingZone(module);
  }

  public static StartParkingForAmountModule_ProvideParkingZoneFactory create(
      StartParkingForAmountModule module) {
    return new StartParkingForAmountModule_ProvideParkingZoneFactory(module);
  }

  /**
   * The null check runs on every provision, since the module returns its stored zone each time.
   */
  public static ParkingZone proxyProvideParkingZone(StartParkingForAmountModule instance) {
    return Preconditions.checkNotNull(
        instance.provideParkingZone(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
