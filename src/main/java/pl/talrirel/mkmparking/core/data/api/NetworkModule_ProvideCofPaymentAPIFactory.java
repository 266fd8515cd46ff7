/*
 * Supplies CofPaymentAPI to the component by pairing a NetworkModule with a Retrofit provider.
 * get() goes through provideInstance, which pulls a Retrofit and passes it to the static proxy;
 * the proxy calls the module and rejects a null result.
 */
package pl.talrirel.mkmparking.core.data.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.cof.CofPaymentAPI;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideCofPaymentAPIFactory implements Factory<CofPaymentAPI> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideCofPaymentAPIFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Keeps no instance of its own: each call resolves the provider and asks the module again, so a
   * single shared API depends on how the component wraps this factory.
   */
  @Override
  public CofPaymentAPI get() {
    return provideInstance(module, retrofitProvider);
  }

  public static CofPaymentAPI provideInstance(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvideCofPaymentAPI(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideCofPaymentAPIFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideCofPaymentAPIFactory(module, retrofitProvider);
  }

  /**
   * Preconditions.checkNotNull throws NullPointerException with the given message if the module
   * method returns null.
   */
  public static CofPaymentAPI proxyProvideCofPaymentAPI(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideCofPaymentAPI(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
