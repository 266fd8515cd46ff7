/*
 * Base activity that finishes itself when the user token is missing or reported as invalid. In
 * onStart it fetches AppPreferences from the app component and registers with the default
 * EventBus, and it unregisters in onStop. onResume checks that a token exists. An
 * InvalidTokenEvent, delivered on the main thread, removes the stored token before the activity
 * closes.
 */
package pl.talrirel.mkmparking.core.ui;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.core.event.InvalidTokenEvent;
import pl.talrirel.mkmparking.core.preferences.AppPreferences;

public class BaseActivity extends AppCompatActivity{

    protected AppPreferences appPreferences;

    @Override
    protected void onStart() {
        super.onStart();
        // Assigned before EventBus registration so onInvalidTokenEvent never runs with null
        // preferences; onResume, which always follows onStart, reads it too.
        appPreferences = ParkingApp.getApp().getAppComponent().getAppPreferences();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasValidUserToken()) {
            closeActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvalidTokenEvent(InvalidTokenEvent invalidTokenEvent) {
        removeUserToken();
        closeActivity();
    }

    private void removeUserToken() {
        appPreferences.removeUserToken();
    }

    private boolean hasValidUserToken() {
        return appPreferences.hasUserToken();
    }

    /**
     * Shows a fixed Polish toast saying the user token is invalid and asking the user to log in
     * again, then finishes the activity.
     */
    private void closeActivity() {
        Toast.makeText(this, "Nieprawidłowy token użytkownika. Zaloguj się\u00A0ponownie.", Toast.LENGTH_SHORT).show();
        finish();
    }

    public void showFeatureNotYet() {
        Toast.makeText(this, getString(R.string.general_feature_not_implemented), Toast.LENGTH_SHORT).show();
    }
}
