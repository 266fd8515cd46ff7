/*
 * Supplies the fragment, stored in the module, as the contract view for the presenter's side of
 * the graph. get goes through provideInstance to the proxy, which rejects a null view with a
 * NullPointerException.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StartParkingForAmountModule_ProvideViewFactory
    implements Factory<StartParkingForAmountContract.View> {
  private final StartParkingForAmountModule module;

  public StartParkingForAmountModule_ProvideViewFactory(StartParkingForAmountModule module) {
    this.module = module;
  }

  @Override
  public StartParkingForAmountContract.View get() {
    return provideInstance(module);
  }

  public static StartParkingForAmountContract.View provideInstance(
      StartParkingForAmountModule module) {
    return proxyProvideView(module);
  }

  public static StartParkingForAmountModule_ProvideViewFactory create(
      StartParkingForAmountModule module) {
    return new StartParkingForAmountModule_ProvideViewFactory(module);
  }

  /**
   * The value returned is the fragment instance passed to the module in onCreate.
   */
  public static StartParkingForAmountContract.View proxyProvideView(
      StartParkingForAmountModule instance) {
    return Preconditions.checkNotNull(
        instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
