/*
 * Runs at launch and decides whether the user goes on to the login screen. When the saved
 * preferences ask for a relogin, it first logs out the current user and clears that flag, so the
 * next launch goes straight on.
 */
package pl.talrirel.mkm;

import android.content.Intent;
import android.os.Bundle;

import pl.talrirel.mkm.login.LoginActivity;
import pl.talrirel.mkm.utils.user.UserPreferences;
import pl.talrirel.mkm.utils.user.UserSession;

/**
 * Entry activity - logs the user out if needed, then opens LoginActivity
 */
public class SplashActivity extends MKMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logoutUserIfNeeded();
        setServerProperty();
        // logoutUser calls finish(), so after a logout isFinishing() is true and the login screen
        // is not opened from here.
        if (!isFinishing()) openLoginActivity();
    }

    private void openLoginActivity() {
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }

    private void logoutUserIfNeeded() {
        boolean isLogoutNeeded = UserPreferences.isUserReloginNeeded(this);
        if(isLogoutNeeded) {
            logoutUser();
            // The flag is cleared so the forced logout happens only once.
            UserPreferences.setUserReloginNeeded(this, false);
        }
    }

    private void logoutUser() {
        new UserSession().logoutCurrentUser(this);
        finish();
    }

    private void setServerProperty() {
    }

}
