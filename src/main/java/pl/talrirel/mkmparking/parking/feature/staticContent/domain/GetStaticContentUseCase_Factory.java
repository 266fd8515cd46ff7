/*
 * Builds GetStaticContentUseCase for Dagger from three providers. Each get() pulls a
 * SchedulerProvider, a StaticContentAPI and a city id from the providers and passes them to the
 * constructor, so every get() yields a new use case. create() wraps the providers, and
 * newGetStaticContentUseCase() builds the use case directly from values already in hand.
 */
package pl.talrirel.mkmparking.parking.feature.staticContent.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.staticcontent.StaticContentAPI;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class GetStaticContentUseCase_Factory implements Factory<GetStaticContentUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<StaticContentAPI> staticContentAPIProvider;

  /**
   * The boxed Integer is unboxed when it is passed to the int constructor parameter, so a provider
   * that returns null throws NullPointerException inside provideInstance.
   */
  private final Provider<Integer> cityIdProvider;

  public GetStaticContentUseCase_Factory(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<StaticContentAPI> staticContentAPIProvider,
      Provider<Integer> cityIdProvider) {
    this.schedulerProvider = schedulerProvider;
    this.staticContentAPIProvider = staticContentAPIProvider;
    this.cityIdProvider = cityIdProvider;
  }

  @Override
  public GetStaticContentUseCase get() {
    // Delegates to the static provideInstance so that both paths share one construction step.
    return provideInstance(schedulerProvider, staticContentAPIProvider, cityIdProvider);
  }

  public static GetStaticContentUseCase provideInstance(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<StaticContentAPI> staticContentAPIProvider,
      Provider<Integer> cityIdProvider) {
    return new GetStaticContentUseCase(
        schedulerProvider.get(), staticContentAPIProvider.get(), cityIdProvider.get());
  }

  public static GetStaticContentUseCase_Factory create(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<StaticContentAPI> staticContentAPIProvider,
      Provider<Integer> cityIdProvider) {
    return new GetStaticContentUseCase_Factory(
        schedulerProvider, staticContentAPIProvider, cityIdProvider);
  }

  /**
   * Takes plain values rather than providers, so no Provider.get() calls happen on this path.
   */
  public static GetStaticContentUseCase newGetStaticContentUseCase(
      SchedulerProvider schedulerProvider, StaticContentAPI staticContentAPI, int cityId) {
    return new GetStaticContentUseCase(schedulerProvider, staticContentAPI, cityId);
  }
}
