/*
 * Supplies ParkingAPI by pairing a NetworkModule with a Retrofit provider. get() runs
 * provideInstance, which resolves a Retrofit and passes it to the static proxy; the proxy asks the
 * module for the API and rejects null.
 */
package pl.talrirel.mkmparking.core.data.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.data.api.parkings.ParkingAPI;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideParkingAPIFactory implements Factory<ParkingAPI> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideParkingAPIFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Caches nothing itself: each call resolves Retrofit and creates the API through the module
   * again.
   */
  @Override
  public ParkingAPI get() {
    return provideInstance(module, retrofitProvider);
  }

  public static ParkingAPI provideInstance(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvideParkingAPI(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideParkingAPIFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideParkingAPIFactory(module, retrofitProvider);
  }

  /**
   * Throws NullPointerException with the given message if provideParkingAPI returns null.
   */
  public static ParkingAPI proxyProvideParkingAPI(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideParkingAPI(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
