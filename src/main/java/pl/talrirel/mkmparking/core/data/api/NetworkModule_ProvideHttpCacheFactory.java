/*
 * Supplies the HTTP Cache by pairing a NetworkModule with a Context provider. get() resolves the
 * Context through provideInstance and hands it to the static proxy, which calls provideHttpCache
 * and rejects null.
 */
package pl.talrirel.mkmparking.core.data.api;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class NetworkModule_ProvideHttpCacheFactory implements Factory<Cache> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideHttpCacheFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Caches nothing itself; every call resolves the Context and runs provideHttpCache again.
   */
  @Override
  public Cache get() {
    return provideInstance(module, contextProvider);
  }

  public static Cache provideInstance(
      NetworkModule module, Provider<Context> contextProvider) {
    return proxyProvideHttpCache(module, contextProvider.get());
  }

  public static NetworkModule_ProvideHttpCacheFactory create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideHttpCacheFactory(module, contextProvider);
  }

  /**
   * Throws NullPointerException with the given message if provideHttpCache returns null.
   */
  public static Cache proxyProvideHttpCache(NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideHttpCache(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
