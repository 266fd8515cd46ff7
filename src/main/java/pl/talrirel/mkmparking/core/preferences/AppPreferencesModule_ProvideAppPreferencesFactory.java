/*
 * Builds an AppPreferences on each get call by taking a Context from its provider and calling the
 * module's provider method, which rejects a null result.
 */
package pl.talrirel.mkmparking.core.preferences;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppPreferencesModule_ProvideAppPreferencesFactory
    implements Factory<AppPreferences> {
  private final AppPreferencesModule module;

  /**
   * The Context is fetched again on every get call rather than once when the factory is
   * constructed.
   */
  private final Provider<Context> contextProvider;

  public AppPreferencesModule_ProvideAppPreferencesFactory(
      AppPreferencesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPreferences get() {
    return provideInstance(module, contextProvider);
  }

  public static AppPreferences provideInstance(
      AppPreferencesModule module, Provider<Context> contextProvider) {
    // Each call constructs a new AppPreferences, so any single-instance behaviour has to come from
    // whatever wraps this factory.
    return proxyProvideAppPreferences(module, contextProvider.get());
  }

  public static AppPreferencesModule_ProvideAppPreferencesFactory create(
      AppPreferencesModule module, Provider<Context> contextProvider) {
    return new AppPreferencesModule_ProvideAppPreferencesFactory(module, contextProvider);
  }

  public static AppPreferences proxyProvideAppPreferences(
      AppPreferencesModule instance, Context context) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideAppPreferences(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
