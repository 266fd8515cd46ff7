/*
 * Dagger factory for the Presenter contract. get() asks the injected provider for a
 * StartParkingForTimePresenter, passes it through the module's providePresenter, and checks that
 * the result is not null. Whether each call yields a new presenter depends on that provider, not
 * on this class. create and the static methods let callers build the factory, or run a single step
 * with values they already hold.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeContract.Presenter;

public final class StartParkingForTimeModule_ProvidePresenterFactory implements Factory<Presenter> {
  private final StartParkingForTimeModule module;

  private final Provider<StartParkingForTimePresenter> startParkingForTimePresenterProvider;

  public StartParkingForTimeModule_ProvidePresenterFactory(
      StartParkingForTimeModule module,
      Provider<StartParkingForTimePresenter> startParkingForTimePresenterProvider) {
    this.module = module;
    this.startParkingForTimePresenterProvider = startParkingForTimePresenterProvider;
  }

  @Override
  public Presenter get() {  
    return provideInstance(module, startParkingForTimePresenterProvider);
  }

  public static Presenter provideInstance(
      StartParkingForTimeModule module,
      Provider<StartParkingForTimePresenter> startParkingForTimePresenterProvider) {
    // The concrete presenter is obtained from its provider first; only then is the module method
    // called on it.
    return proxyProvidePresenter(module, startParkingForTimePresenterProvider.get());
  }

  public static StartParkingForTimeModule_ProvidePresenterFactory create(
      StartParkingForTimeModule module,
      Provider<StartParkingForTimePresenter> startParkingForTimePresenterProvider) {
    return new StartParkingForTimeModule_ProvidePresenterFactory(
        module, startParkingForTimePresenterProvider);
  }

  /** Proxies {@link StartParkingForTimeModule#providePresenter(StartParkingForTimePresenter)}. */
  public static Presenter proxyProvidePresenter(StartParkingForTimeModule instance, StartParkingForTimePresenter presenter) {
    // A null result from the module fails here, because providePresenter is not marked @Nullable.
    return Preconditions.checkNotNull(instance.providePresenter(presenter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
