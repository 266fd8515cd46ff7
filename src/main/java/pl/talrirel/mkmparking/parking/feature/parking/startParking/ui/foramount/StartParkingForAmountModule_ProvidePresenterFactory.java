/*
 * Supplies the presenter as its contract type. On each get, a concrete presenter is first taken
 * from its provider and then passed through the module's providePresenter binding. The result is
 * null-checked, so the fragment never gets a null presenter. Both the module and the provider are
 * fixed at construction, through create or the constructor.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StartParkingForAmountModule_ProvidePresenterFactory
    implements Factory<StartParkingForAmountContract.Presenter> {
  private final StartParkingForAmountModule module;

  private final Provider<StartParkingForAmountPresenter> startParkingForAmountPresenterProvider;

  public StartParkingForAmountModule_ProvidePresenterFactory(
      StartParkingForAmountModule module,
      Provider<StartParkingForAmountPresenter> startParkingForAmountPresenterProvider) {
    this.module = module;
    this.startParkingForAmountPresenterProvider = startParkingForAmountPresenterProvider;
  }

  @Override
  public StartParkingForAmountContract.Presenter get() {
    return provideInstance(module, startParkingForAmountPresenterProvider);
  }

  /**
   * Order matters here: the concrete presenter is resolved from its provider before the module
   * method runs, because the binding takes it as an argument.
   */
  public static StartParkingForAmountContract.Presenter provideInstance(
      StartParkingForAmountModule module,
      Provider<StartParkingForAmountPresenter> startParkingForAmountPresenterProvider) {
    return proxyProvidePresenter(module, startParkingForAmountPresenterProvider.get());
  }

  public static StartParkingForAmountModule_ProvidePresenterFactory create(
      StartParkingForAmountModule module,
      Provider<StartParkingForAmountPresenter> startParkingForAmountPresenterProvider) {
    return new StartParkingForAmountModule_ProvidePresenterFactory(
        module, startParkingForAmountPresenterProvider);
  }

  public static StartParkingForAmountContract.Presenter proxyProvidePresenter(
      StartParkingForAmountModule instance,
      StartParkingForAmountPresenter startParkingForAmountPresenter) {
    return Preconditions.checkNotNull(
        instance.providePresenter(startParkingForAmountPresenter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
