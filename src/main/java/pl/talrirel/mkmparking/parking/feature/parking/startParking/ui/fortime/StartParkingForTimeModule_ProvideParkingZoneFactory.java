/*
 * Dagger factory that returns the module's parking zone on each get(), going through
 * provideInstance and the proxy method. The module returns the one zone it stored, so every call
 * gives that same object. A null zone, for example when the key is absent from the fragment's
 * arguments, fails here with the message shown instead of later.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;

public final class StartParkingForTimeModule_ProvideParkingZoneFactory implements Factory<ParkingZone> {
  private final StartParkingForTimeModule module;

  public StartParkingForTimeModule_ProvideParkingZoneFactory(StartParkingForTimeModule module) {
    this.module = module;
  }

  @Override
  public ParkingZone get() {  
    return provideInstance(module);
  }

  public static ParkingZone provideInstance(StartParkingForTimeModule module) {
    return proxyProvideParkingZone(module);
  }

  public static StartParkingForTimeModule_ProvideParkingZoneFactory create(StartParkingForTimeModule module) {
    return new StartParkingForTimeModule_ProvideParkingZoneFactory(module);
  }

  /** Proxies {@link StartParkingForTimeModule#provideParkingZone()}. */
  public static ParkingZone proxyProvideParkingZone(StartParkingForTimeModule instance) {
    // Rejects null because provideParkingZone is not marked @Nullable.
    return Preconditions.checkNotNull(instance.provideParkingZone(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
