/*
 * Creates PoolsInfoPresenter instances from a provider of GetPoolsInfoUseCase. get() resolves the
 * provider on every call, so repeated calls give separate presenters, each holding whatever use
 * case the provider returns. newPoolsInfoPresenter skips the provider for callers that already
 * hold a use case.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.domain.GetPoolsInfoUseCase;

public final class PoolsInfoPresenter_Factory implements Factory<PoolsInfoPresenter> {
  private final Provider<GetPoolsInfoUseCase> getPoolsInfoUseCaseProvider;

  public PoolsInfoPresenter_Factory(Provider<GetPoolsInfoUseCase> getPoolsInfoUseCaseProvider) {
    this.getPoolsInfoUseCaseProvider = getPoolsInfoUseCaseProvider;
  }

  @Override
  public PoolsInfoPresenter get() {
    return provideInstance(getPoolsInfoUseCaseProvider);
  }

  public static PoolsInfoPresenter provideInstance(
      Provider<GetPoolsInfoUseCase> getPoolsInfoUseCaseProvider) {
    // The use case is fetched at construction time, so a presenter keeps the same use case for its
    // whole life.
    return new PoolsInfoPresenter(getPoolsInfoUseCaseProvider.get());
  }

  public static PoolsInfoPresenter_Factory create(
      Provider<GetPoolsInfoUseCase> getPoolsInfoUseCaseProvider) {
    // Only wraps the provider; no presenter is built until get() is called.
    return new PoolsInfoPresenter_Factory(getPoolsInfoUseCaseProvider);
  }

  public static PoolsInfoPresenter newPoolsInfoPresenter(
      GetPoolsInfoUseCase getPoolsInfoUseCase) {
    return new PoolsInfoPresenter(getPoolsInfoUseCase);
  }
}
