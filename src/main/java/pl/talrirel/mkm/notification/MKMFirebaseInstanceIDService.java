/*
 * Keeps the Firebase messaging token in UserPreferences. The service saves a new token whenever
 * Firebase refreshes it, updateFCMToken fills the stored value only if it is missing, and
 * getFCMToken returns the stored token or the literal "empty".
 */
package pl.talrirel.mkm.notification;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import pl.talrirel.mkm.utils.user.UserPreferences;

public class MKMFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        UserPreferences.saveFCMToken(this, refreshedToken);
    }

    public static void updateFCMToken(Context context) {
        String refreshedToken = UserPreferences.getFCMToken(context);

        // An existing non-blank token is left in place; a null or zero-length one is replaced by
        // the token Firebase currently reports.
        if (refreshedToken == null || refreshedToken.length() == 0) {
            UserPreferences.saveFCMToken(context, FirebaseInstanceId.getInstance().getToken());
        }
    }

    public static String getFCMToken(Context context) {
        String fcmToken = UserPreferences.getFCMToken(context);

        if (fcmToken != null && fcmToken.length() > 0) {
            return fcmToken;
        } else {
            // Callers get the string "empty" instead of null when nothing is stored, so they need
            // no null check.
            return "empty";
        }
    }
}
