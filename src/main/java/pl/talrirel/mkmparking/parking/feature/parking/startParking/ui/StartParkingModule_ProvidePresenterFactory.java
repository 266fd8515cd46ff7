/*
 * Supplies the contract's Presenter. Each get call takes a StartParkingPresenter from
 * presenterProvider and passes it through the module's providePresenter. A null result from the
 * module throws instead of being returned.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StartParkingModule_ProvidePresenterFactory implements Factory<StartParkingContract.Presenter> {
  private final StartParkingModule module;

  private final Provider<StartParkingPresenter> presenterProvider;

  public StartParkingModule_ProvidePresenterFactory(StartParkingModule module,
      Provider<StartParkingPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public StartParkingContract.Presenter get() {
    return provideInstance(module, presenterProvider);
  }

  public static StartParkingContract.Presenter provideInstance(StartParkingModule module,
      Provider<StartParkingPresenter> presenterProvider) {
    return proxyProvidePresenter(module, presenterProvider.get());
  }

  public static StartParkingModule_ProvidePresenterFactory create(StartParkingModule module,
      Provider<StartParkingPresenter> presenterProvider) {
    return new StartParkingModule_ProvidePresenterFactory(module, presenterProvider);
  }

  public static StartParkingContract.Presenter proxyProvidePresenter(StartParkingModule instance,
      StartParkingPresenter startParkingPresenter) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.providePresenter(startParkingPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
