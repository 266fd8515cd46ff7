/*
 * Supplies the OkHttpClient by pairing a NetworkModule with providers for the Cache and
 * AppPreferences. get() resolves both through provideInstance and passes them to the static proxy,
 * which builds the client through the module and rejects null. The client's token interceptor
 * keeps the AppPreferences resolved here.
 */
package pl.talrirel.mkmparking.core.data.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import pl.talrirel.mkmparking.core.preferences.AppPreferences;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      NetworkModule module,
      Provider<Cache> cacheProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  /**
   * Caches nothing itself; each call resolves both providers, cache first and then preferences,
   * and builds the client again.
   */
  @Override
  public OkHttpClient get() {
    return provideInstance(module, cacheProvider, appPreferencesProvider);
  }

  public static OkHttpClient provideInstance(
      NetworkModule module,
      Provider<Cache> cacheProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return proxyProvideOkHttpClient(module, cacheProvider.get(), appPreferencesProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      NetworkModule module,
      Provider<Cache> cacheProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(
        module, cacheProvider, appPreferencesProvider);
  }

  /**
   * Static entry that takes ready-made dependencies; it throws NullPointerException with the given
   * message if the module returns null.
   */
  public static OkHttpClient proxyProvideOkHttpClient(
      NetworkModule instance, Cache cache, AppPreferences appPreferences) {
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(cache, appPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
