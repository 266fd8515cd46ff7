/*
 * Builds GetCofTokenUseCase instances from Providers of a SchedulerProvider and a CofPaymentAPI.
 * get delegates to the static provideInstance, which resolves both providers and calls the
 * constructor. create wraps the providers in a new factory. newGetCofTokenUseCase constructs the
 * use case directly from values that are already resolved.
 */
package pl.talrirel.mkmparking.payment.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.cof.CofPaymentAPI;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class GetCofTokenUseCase_Factory implements Factory<GetCofTokenUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<CofPaymentAPI> cofPaymentAPIProvider;

  public GetCofTokenUseCase_Factory(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CofPaymentAPI> cofPaymentAPIProvider) {
    this.schedulerProvider = schedulerProvider;
    this.cofPaymentAPIProvider = cofPaymentAPIProvider;
  }

  @Override
  public GetCofTokenUseCase get() {
    return provideInstance(schedulerProvider, cofPaymentAPIProvider);
  }

  public static GetCofTokenUseCase provideInstance(
      Provider<SchedulerProvider> schedulerProvider, Provider<CofPaymentAPI> cofPaymentAPIProvider) {
    // Both providers are resolved on every call, and a new use case is returned each time.
    return new GetCofTokenUseCase(schedulerProvider.get(), cofPaymentAPIProvider.get());
  }

  public static GetCofTokenUseCase_Factory create(
      Provider<SchedulerProvider> schedulerProvider, Provider<CofPaymentAPI> cofPaymentAPIProvider) {
    return new GetCofTokenUseCase_Factory(schedulerProvider, cofPaymentAPIProvider);
  }

  public static GetCofTokenUseCase newGetCofTokenUseCase(
      SchedulerProvider schedulerProvider, CofPaymentAPI cofPaymentAPI) {
    return new GetCofTokenUseCase(schedulerProvider, cofPaymentAPI);
  }
}
