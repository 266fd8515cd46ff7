/*
 * Dagger factory that returns the module's stored View on each get(), going through
 * provideInstance and the proxy method. That view is the fragment that built the module, so the
 * presenter receives that fragment as its view. The proxy rejects null, because provideView is not
 * marked @Nullable.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeContract.View;

public final class StartParkingForTimeModule_ProvideViewFactory implements Factory<View> {
  private final StartParkingForTimeModule module;

  public StartParkingForTimeModule_ProvideViewFactory(StartParkingForTimeModule module) {
    this.module = module;
  }

  @Override
  public View get() {  
    return provideInstance(module);
  }

  public static View provideInstance(StartParkingForTimeModule module) {
    return proxyProvideView(module);
  }

  public static StartParkingForTimeModule_ProvideViewFactory create(StartParkingForTimeModule module) {
    return new StartParkingForTimeModule_ProvideViewFactory(module);
  }

  /** Proxies {@link StartParkingForTimeModule#provideView()}. */
  public static View proxyProvideView(StartParkingForTimeModule instance) {
    return Preconditions.checkNotNull(instance.provideView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
