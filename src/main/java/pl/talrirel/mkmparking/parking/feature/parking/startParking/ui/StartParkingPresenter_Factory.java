/*
 * Supplies StartParkingPresenter instances to Dagger. It holds one provider for each of the
 * presenter's three use cases. Whenever an instance is requested, it pulls a use case from each
 * provider and passes them to the injected constructor in the order the constructor declares them.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.parking.feature.parking.countPark.domain.usecase.CountParkUseCase;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.domain.usecase.GetParkingZonesUseCase;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.domain.usecase.StartParkingUseCase;

public final class StartParkingPresenter_Factory implements Factory<StartParkingPresenter> {
  /**
   * Each provider is asked for a value on every get, not once at construction.
   */
  private final Provider<GetParkingZonesUseCase> getParkingZonesUseCaseProvider;

  private final Provider<CountParkUseCase> countParkUseCaseProvider;

  private final Provider<StartParkingUseCase> startParkingUseCaseProvider;

  public StartParkingPresenter_Factory(
      Provider<GetParkingZonesUseCase> getParkingZonesUseCaseProvider,
      Provider<CountParkUseCase> countParkUseCaseProvider,
      Provider<StartParkingUseCase> startParkingUseCaseProvider) {
    this.getParkingZonesUseCaseProvider = getParkingZonesUseCaseProvider;
    this.countParkUseCaseProvider = countParkUseCaseProvider;
    this.startParkingUseCaseProvider = startParkingUseCaseProvider;
  }

  /**
   * Keeps no cached instance, so each call builds a new presenter; whether the use cases are
   * shared depends on the providers.
   */
  @Override
  public StartParkingPresenter get() {
    return provideInstance(
        getParkingZonesUseCaseProvider, countParkUseCaseProvider, startParkingUseCaseProvider);
  }

  /**
   * Calls every provider once, in the constructor's order: zones, price count, then start.
   */
  public static StartParkingPresenter provideInstance(
      Provider<GetParkingZonesUseCase> getParkingZonesUseCaseProvider,
      Provider<CountParkUseCase> countParkUseCaseProvider,
      Provider<StartParkingUseCase> startParkingUseCaseProvider) {
    return new StartParkingPresenter(
        getParkingZonesUseCaseProvider.get(),
        countParkUseCaseProvider.get(),
        startParkingUseCaseProvider.get());
  }

  /**
   * Only stores the providers; no presenter is built until get is called.
   */
  public static StartParkingPresenter_Factory create(
      Provider<GetParkingZonesUseCase> getParkingZonesUseCaseProvider,
      Provider<CountParkUseCase> countParkUseCaseProvider,
      Provider<StartParkingUseCase> startParkingUseCaseProvider) {
    return new StartParkingPresenter_Factory(
        getParkingZonesUseCaseProvider,
        countParkUseCaseProvider,
        startParkingUseCaseProvider);
  }

  /**
   * Builds a presenter from ready instances, bypassing the providers.
   */
  public static StartParkingPresenter newStartParkingPresenter(
      GetParkingZonesUseCase getParkingZonesUseCase,
      CountParkUseCase countParkUseCase,
      StartParkingUseCase startParkingUseCase) {
    return new StartParkingPresenter(getParkingZonesUseCase, countParkUseCase, startParkingUseCase);
  }
}
