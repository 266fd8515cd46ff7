/*
 * Supplies SwimmingPoolApi by pairing a NetworkModule with a Retrofit provider. get() goes through
 * provideInstance, which resolves a Retrofit and passes it to the static proxy; the proxy calls
 * provideSwimmingPoolAPI and rejects null.
 */
package pl.talrirel.mkmparking.core.data.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.swimmingPool.SwimmingPoolApi;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideSwimmingPoolAPIFactory implements Factory<SwimmingPoolApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideSwimmingPoolAPIFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Keeps no instance itself; each call resolves Retrofit and has the module create the API again.
   */
  @Override
  public SwimmingPoolApi get() {
    return provideInstance(module, retrofitProvider);
  }

  public static SwimmingPoolApi provideInstance(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvideSwimmingPoolAPI(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideSwimmingPoolAPIFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideSwimmingPoolAPIFactory(module, retrofitProvider);
  }

  /**
   * Throws NullPointerException with the given message if provideSwimmingPoolAPI returns null.
   */
  public static SwimmingPoolApi proxyProvideSwimmingPoolAPI(NetworkModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideSwimmingPoolAPI(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
