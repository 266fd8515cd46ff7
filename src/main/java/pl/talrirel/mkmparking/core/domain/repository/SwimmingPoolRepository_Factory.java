/*
 * Dagger Factory producing SwimmingPoolRepository instances. get() builds a new repository each
 * time from the SwimmingPoolApi the Provider currently supplies, and static helpers cover building
 * from a Provider or from a ready API object.
 */
package pl.talrirel.mkmparking.core.domain.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.swimmingPool.SwimmingPoolApi;

public final class SwimmingPoolRepository_Factory implements Factory<SwimmingPoolRepository> {
  private final Provider<SwimmingPoolApi> swimmingPoolApiProvider;

  public SwimmingPoolRepository_Factory(Provider<SwimmingPoolApi> swimmingPoolApiProvider) {
    this.swimmingPoolApiProvider = swimmingPoolApiProvider;
  }

  @Override
  public SwimmingPoolRepository get() {
    return provideInstance(swimmingPoolApiProvider);
  }

  /**
   * Resolves the provider on every call, so no instance is cached here.
   */
  public static SwimmingPoolRepository provideInstance(
      Provider<SwimmingPoolApi> swimmingPoolApiProvider) {
    return new SwimmingPoolRepository(swimmingPoolApiProvider.get());
  }

  public static SwimmingPoolRepository_Factory create(
      Provider<SwimmingPoolApi> swimmingPoolApiProvider) {
    return new SwimmingPoolRepository_Factory(swimmingPoolApiProvider);
  }

  /**
   * Skips the Provider entirely but still passes through the constructor's null check.
   */
  public static SwimmingPoolRepository newSwimmingPoolRepository(SwimmingPoolApi swimmingPoolApi) {
    return new SwimmingPoolRepository(swimmingPoolApi);
  }
}
