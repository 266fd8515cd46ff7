/*
 * Dagger members injector for the activity. injectMembers takes a presenter from the provider and
 * hands it to injectPresenter, which writes the package-private field directly and can also be
 * called with any presenter.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.typeOfSwimmingPool.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TypeOfSwimmingPoolActivity_MembersInjector implements MembersInjector<TypeOfSwimmingPoolActivity> {
  private final Provider<TypeOfSwimmingPoolPresenter> presenterProvider;

  public TypeOfSwimmingPoolActivity_MembersInjector(
      Provider<TypeOfSwimmingPoolPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TypeOfSwimmingPoolActivity> create(
      Provider<TypeOfSwimmingPoolPresenter> presenterProvider) {
    return new TypeOfSwimmingPoolActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TypeOfSwimmingPoolActivity instance) {
    // The provider is asked again on every injection, so whether a presenter is reused depends on
    // the provider passed in.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(
      TypeOfSwimmingPoolActivity instance, TypeOfSwimmingPoolPresenter presenter) {
    instance.presenter = presenter;
  }
}
