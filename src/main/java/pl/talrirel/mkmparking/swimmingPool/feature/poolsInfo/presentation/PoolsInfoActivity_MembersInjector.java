/*
 * Sets the presenter field of a PoolsInfoActivity from a provider. injectMembers takes a presenter
 * from the provider on each call and assigns it through injectPresenter. That method writes the
 * protected field directly, so it only works from within the activity's package.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PoolsInfoActivity_MembersInjector implements MembersInjector<PoolsInfoActivity> {
  private final Provider<PoolsInfoPresenter> presenterProvider;

  public PoolsInfoActivity_MembersInjector(Provider<PoolsInfoPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PoolsInfoActivity> create(
      Provider<PoolsInfoPresenter> presenterProvider) {
    return new PoolsInfoActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PoolsInfoActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(PoolsInfoActivity instance, PoolsInfoPresenter presenter) {
    instance.presenter = presenter;
  }
}
