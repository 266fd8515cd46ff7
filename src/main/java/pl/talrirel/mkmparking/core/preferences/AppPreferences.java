/*
 * Stores string values, including the user token, in a SecurePreferences store created from the
 * given context. The token methods all go through the generic key helpers under one fixed key.
 */
package pl.talrirel.mkmparking.core.preferences;

import android.content.Context;

import com.securepreferences.SecurePreferences;

import javax.inject.Inject;

public class AppPreferences {

  private static final String KEY_USER_TOKEN = "user_token";

  private final SecurePreferences securePreferences;

  @Inject
  public AppPreferences(Context context) {
    securePreferences = new SecurePreferences(context);
  }

  public String getUserToken() {
    return getString(KEY_USER_TOKEN);
  }

  public void setUserToken(String token) {
    setString(KEY_USER_TOKEN, token);
  }

  public void removeUserToken() {
    removeValue(KEY_USER_TOKEN);
  }

  public boolean hasUserToken() {
    return hasString(KEY_USER_TOKEN);
  }

  public String getString(String key) {
    // Returns null when no value is stored under the key.
    return securePreferences.getString(key, null);
  }

  private boolean hasString(String key) {
    return securePreferences.contains(key);
  }

  public void setString(String key, String value) {
    // apply returns without waiting for the write to reach storage and reports no failure.
    securePreferences.edit().putString(key, value).apply();
  }

  private void removeValue(String key) {
    // Like setString, this uses apply, so the removal finishes in the background.
    securePreferences.edit().remove(key).apply();
  }

}
