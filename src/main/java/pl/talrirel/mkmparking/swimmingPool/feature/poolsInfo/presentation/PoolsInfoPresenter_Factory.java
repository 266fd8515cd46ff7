package pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.domain.GetPoolsInfoUseCase;

/**
 * Each get() calls the use case provider and builds a new presenter.
 */
public final class PoolsInfoPresenter_Factory implements Factory<PoolsInfoPresenter> {
  private final Provider<GetPoolsInfoUseCase> getAdditionalInfoUseCaseProvider;

  public PoolsInfoPresenter_Factory(Provider<GetPoolsInfoUseCase> getAdditionalInfoUseCaseProvider) {
    this.getAdditionalInfoUseCaseProvider = getAdditionalInfoUseCaseProvider;
  }

  @Override
  public PoolsInfoPresenter get() {
    return provideInstance(getAdditionalInfoUseCaseProvider);
  }

  public static PoolsInfoPresenter provideInstance(
      Provider<GetPoolsInfoUseCase> getAdditionalInfoUseCaseProvider) {
    // The use case is obtained when the presenter is built, not when the factory is created.
    return new PoolsInfoPresenter(getAdditionalInfoUseCaseProvider.get());
  }

  public static PoolsInfoPresenter_Factory create(
      Provider<GetPoolsInfoUseCase> getAdditionalInfoUseCaseProvider) {
    return new PoolsInfoPresenter_Factory(getAdditionalInfoUseCaseProvider);
  }

  /**
   * Direct construction for callers that already hold a use case.
   */
  public static PoolsInfoPresenter newPoolsInfoPresenter(
      GetPoolsInfoUseCase getAdditionalInfoUseCase) {
    return new PoolsInfoPresenter(getAdditionalInfoUseCase);
  }
}
