/*
 * Returns the CofPaymentFacade held by a CofProxyModule on each get call. Static helpers let
 * callers create the factory or call the module's provider method directly.
 */
package pl.talrirel.mkmparking.core.payment.cof;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CofProxyModule_ProvideCofProviderFactory implements Factory<CofPaymentFacade> {
  private final CofProxyModule module;

  public CofProxyModule_ProvideCofProviderFactory(CofProxyModule module) {
    this.module = module;
  }

  @Override
  public CofPaymentFacade get() {
    return provideInstance(module);
  }

  public static CofPaymentFacade provideInstance(CofProxyModule module) {
    return proxyProvideCofProvider(module);
  }

  public static CofProxyModule_ProvideCofProviderFactory create(CofProxyModule module) {
    return new CofProxyModule_ProvideCofProviderFactory(module);
  }

  public static CofPaymentFacade proxyProvideCofProvider(CofProxyModule instance) {
    // A module built with a null facade fails here with a NullPointerException, because the
    // provider method is not marked nullable.
    return Preconditions.checkNotNull(
        instance.provideCofProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
