/*
 * Module that binds one AppPreferences per component, built from the injected Context.
 */
package pl.talrirel.mkmparking.core.preferences;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppPreferencesModule {

  @Provides
  @Singleton
  AppPreferences provideAppPreferences(Context context) {
    return new AppPreferences(context);
  }

}
