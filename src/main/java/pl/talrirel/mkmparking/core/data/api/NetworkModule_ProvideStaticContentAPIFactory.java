/*
 * Supplies StaticContentAPI by pairing a NetworkModule with a Retrofit provider. get() delegates
 * to provideInstance, which resolves a Retrofit and hands it to the static proxy; the proxy calls
 * provideStaticContentAPI and rejects null.
 */
package pl.talrirel.mkmparking.core.data.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.staticcontent.StaticContentAPI;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideStaticContentAPIFactory implements Factory<StaticContentAPI> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideStaticContentAPIFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Keeps no instance itself; every call resolves Retrofit and asks the module for a new API
   * object.
   */
  @Override
  public StaticContentAPI get() {
    return provideInstance(module, retrofitProvider);
  }

  public static StaticContentAPI provideInstance(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvideStaticContentAPI(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideStaticContentAPIFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideStaticContentAPIFactory(module, retrofitProvider);
  }

  /**
   * Callable without a Provider when a Retrofit is already at hand; it throws NullPointerException
   * with the given message on a null result.
   */
  public static StaticContentAPI proxyProvideStaticContentAPI(NetworkModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideStaticContentAPI(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
