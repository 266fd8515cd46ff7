/*
 * Stores the logged-in user's state in one private SharedPreferences file: email, PIN and its
 * enabled flag, car number, server and push tokens, the encrypted device id and a relogin flag.
 * Every accessor goes through getSharedPreferences, which caches the instance statically. Cleared
 * values are written as empty strings rather than removed, so getters return the empty default
 * either way. Most writes use apply, which returns before the disk write finishes.
 */
package pl.talrirel.mkm.utils.user;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferences {

    private static final String USER_EMAIL = "USER_EMAIL";
    private static String CAR_NUMBER = "CAR_NUMBER";
    private static String PIN = "PIN";
    private static final String RELOGIN_KEY = "USER_SHOULD_RELOGIN";
    private static String PREFERENCES_NAME = "pl.talrirel.mkm";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static String COF_TOKEN = "COF_TOKEN";
    private static String FCM_TOKEN = "FCM_TOKEN";
    private static final String USER_TOKEN = "USER_TOKEN";
    private static String PIN_ENABLED = "PIN_ENABLED";

    /**
     * Once set, this instance is shared by every method, and later calls ignore the Context passed
     * in.
     */
    private static SharedPreferences preferences;

    private static SharedPreferences getSharedPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }


    /**
     * Logout reset: PIN, COF token, email, device id and user token are blanked, and the PIN flag
     * goes back to its default of true. Car number, FCM token and the relogin flag are left as
     * they are.
     */
    public static void clear(Context context) {
        cleanPin(context);
        setPinEnabled(context, true);
        cleanCOFToken(context);
        clearUserEmail(context);
        clearDeviceID(context);
        clearToken(context);
    }

    public static String getFCMToken(Context context) {
        return getSharedPreferences(context).getString(FCM_TOKEN, "");
    }

    public static void saveFCMToken(Context context, String token) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(FCM_TOKEN, token);
        editor.apply();
    }

    public static String getCOFToken(Context context) {
        return getSharedPreferences(context).getString(COF_TOKEN, "");
    }

    public static void saveCOFToken(Context context, String token) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(COF_TOKEN, token);
        editor.apply();
    }

    /**
     * Blanks the stored PIN whenever the flag is set, in either direction, so after this checkPin
     * matches only an empty string until savePin runs again.
     */
    public static void setPinEnabled(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PIN, "");
        editor.putBoolean(PIN_ENABLED, isEnabled);
        editor.apply();
    }

    public static boolean isPinEnabled(Context context) {
        // Defaults to true when never set, so a fresh install treats the PIN as enabled.
        return getSharedPreferences(context).getBoolean(PIN_ENABLED, true);
    }

    public static void savePin(Context context, String pin) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PIN, pin);
        // Saving a PIN turns the PIN flag back on in the same edit.
        editor.putBoolean(PIN_ENABLED, true);
        editor.apply();
    }

    public static boolean isPinSetup(Context context) {
        // An empty stored string counts as no PIN, so savePin with "" leaves isPinSetup false.
        return !getSharedPreferences(context).getString(PIN, "").isEmpty();
    }


    public static boolean checkPin(Context context, String pin) {
        // pin must be non-null. With no PIN stored, an empty pin matches, because the stored
        // default is "".
        return pin.equals(getSharedPreferences(context).getString(PIN, ""));
    }


    public static void saveCarNumber(Context context, String carNumber) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(CAR_NUMBER, carNumber);
        // commit writes synchronously and returns a success flag, unlike the apply used elsewhere;
        // that flag is ignored here.
        editor.commit();
    }

    public static String readCarNumber(Context context) {
        return getSharedPreferences(context).getString(CAR_NUMBER, "");
    }

    public static void cleanCarNumber(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(CAR_NUMBER, "");
        editor.apply();
    }

    public static void cleanPin(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PIN, "");
        editor.apply();
    }

    public static void cleanCOFToken(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(COF_TOKEN, "");
        editor.apply();
    }

    public static void setUserEmail(Context context, String email){
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(USER_EMAIL, email);
        editor.apply();
    }

    public static String getUserEmail(Context context){
       return getSharedPreferences(context).getString(USER_EMAIL, "");
    }

    public static void clearUserEmail(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(USER_EMAIL, "");
        editor.apply();
    }

    /**
     * isNeeded is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public static void setUserReloginNeeded(Context context, Boolean isNeeded){
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(RELOGIN_KEY, isNeeded);
        editor.apply();
    }

    public static Boolean isUserReloginNeeded(Context context){
        // Defaults to true, so a relogin is reported as needed until setUserReloginNeeded(false)
        // has been stored.
        return getSharedPreferences(context).getBoolean(RELOGIN_KEY, true);
    }

    /**
     * Receives the Base64 AES ciphertext from DeviceHelper, and getDeviceID returns it unchanged.
     */
    public static void setDeviceIdHash(Context context, String encodedDeviceIdWithUserEmail) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(DEVICE_ID, encodedDeviceIdWithUserEmail);
        editor.apply();
    }

    public static String getDeviceID(Context context){
        return getSharedPreferences(context).getString(DEVICE_ID, "");
    }

    public static void clearDeviceID(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(DEVICE_ID, "");
        editor.apply();
    }

    public static void setToken(Context context, String token){
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(USER_TOKEN, token);
        editor.apply();
    }

    public static String getToken(Context context) {
        return getSharedPreferences(context).getString(USER_TOKEN, "");
    }

    public static void clearToken(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(USER_TOKEN, "");
        editor.apply();
    }
}
