/*
 * Logs the current user out by clearing stored preferences, removing the account and wiping the
 * local database, then restarting at the login screen.
 */
package pl.talrirel.mkm.utils.user;

import android.content.Context;
import android.content.Intent;

import pl.talrirel.mkm.api.MKMAccountManager;
import pl.talrirel.mkm.database.MKMDbAdapter;
import pl.talrirel.mkm.login.LoginActivity;

public class UserSession {

    public void logoutCurrentUser(Context context) {
        // Preferences are cleared first, so the login screen starts without the old session's
        // values.
        UserPreferences.clear(context);
        clearLocalDatabase(context);
        openLoginActivityWithFlags(context);
    }

    private void clearLocalDatabase(Context context) {
        MKMAccountManager.removeUserAccount(context);
        MKMDbAdapter dbAdapter = new MKMDbAdapter(context);
        dbAdapter.open();
        dbAdapter.cleanDatabase();
        dbAdapter.close();
    }

    private void openLoginActivityWithFlags(Context context) {
        // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK drops every
        // activity of the old task so Back cannot return to the logged-out screens.
        Intent loginActivity = new Intent(context, LoginActivity.class);
        // set the new task and clear flags
        loginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(loginActivity);
    }

}
