/*
 * Returns the P24PaymentFacade held by a P24ProxyModule on each get call. Static helpers let
 * callers create the factory or call the module's provider method directly.
 */
package pl.talrirel.mkmparking.core.payment.p24;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class P24ProxyModule_ProvideP24ProviderFactory implements Factory<P24PaymentFacade> {
  private final P24ProxyModule module;

  public P24ProxyModule_ProvideP24ProviderFactory(P24ProxyModule module) {
    this.module = module;
  }

  @Override
  public P24PaymentFacade get() {
    return provideInstance(module);
  }

  public static P24PaymentFacade provideInstance(P24ProxyModule module) {
    return proxyProvideP24Provider(module);
  }

  public static P24ProxyModule_ProvideP24ProviderFactory create(P24ProxyModule module) {
    return new P24ProxyModule_ProvideP24ProviderFactory(module);
  }

  public static P24PaymentFacade proxyProvideP24Provider(P24ProxyModule instance) {
    // A module built with a null facade fails here with a NullPointerException, because the
    // provider method is not marked nullable.
    return Preconditions.checkNotNull(
        instance.provideP24Provider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
