/*
 * Builds GetPoolsInfoUseCase instances for the dependency graph from two providers, one for the
 * scheduler provider and one for the repository. get() resolves both providers on every call, so
 * each call makes a new use case, while the dependencies inside it are whatever the providers
 * return. The static methods let callers build one from providers or from ready objects.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.domain.repository.SwimmingPoolRepository;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class GetPoolsInfoUseCase_Factory implements Factory<GetPoolsInfoUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider;

  public GetPoolsInfoUseCase_Factory(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.swimmingPoolRepositoryProvider = swimmingPoolRepositoryProvider;
  }

  @Override
  public GetPoolsInfoUseCase get() {
    return provideInstance(schedulerProvider, swimmingPoolRepositoryProvider);
  }

  public static GetPoolsInfoUseCase provideInstance(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider) {
    // Providers are resolved in constructor-argument order: scheduler first, then repository.
    return new GetPoolsInfoUseCase(schedulerProvider.get(), swimmingPoolRepositoryProvider.get());
  }

  public static GetPoolsInfoUseCase_Factory create(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider) {
    // Only stores the providers; nothing is resolved until get() is called.
    return new GetPoolsInfoUseCase_Factory(schedulerProvider, swimmingPoolRepositoryProvider);
  }

  public static GetPoolsInfoUseCase newGetPoolsInfoUseCase(
      SchedulerProvider schedulerProvider, SwimmingPoolRepository swimmingPoolRepository) {
    // Skips the providers entirely, for callers that already hold both dependencies.
    return new GetPoolsInfoUseCase(schedulerProvider, swimmingPoolRepository);
  }
}
