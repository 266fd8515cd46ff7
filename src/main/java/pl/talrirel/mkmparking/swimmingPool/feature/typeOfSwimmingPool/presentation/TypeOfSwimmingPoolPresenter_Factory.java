/*
 * Dagger factory for a presenter that has no dependencies. A single stateless factory is shared
 * through create. get, provideInstance and newTypeOfSwimmingPoolPresenter each build a new
 * presenter, with nothing cached.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.typeOfSwimmingPool.presentation;

import dagger.internal.Factory;

public final class TypeOfSwimmingPoolPresenter_Factory implements Factory<TypeOfSwimmingPoolPresenter> {
  private static final TypeOfSwimmingPoolPresenter_Factory INSTANCE = new TypeOfSwimmingPoolPresenter_Factory();

  @Override
  public TypeOfSwimmingPoolPresenter get() {
    return provideInstance();
  }

  public static TypeOfSwimmingPoolPresenter provideInstance() {
    return new TypeOfSwimmingPoolPresenter();
  }

  public static TypeOfSwimmingPoolPresenter_Factory create() {
    return INSTANCE;
  }

  /** Proxies {@link TypeOfSwimmingPoolPresenter#TypeOfSwimmingPoolPresenter()}. */
  public static TypeOfSwimmingPoolPresenter newTypeOfSwimmingPoolPresenter() {
    return new TypeOfSwimmingPoolPresenter();
  }
}
