package pl.talrirel.mkm.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import pl.talrirel.mkm.R;
import pl.talrirel.mkmparking.app.ParkingApp;

/**
 * Every method uses the package_name string resource as the account type. All of them must use the
 * same value, or accounts will not be found.
 */
public class MKMAccountManager {

    private static final String TAG = MKMAccountManager.class.getName();

    /**
     * Method creates new account and sets user's authToken.
     *
     * @param context       - current activity context
     * @param authToken     - user's account authToken
     * @param accountName   - user's email
     * @param accountPassword - user's password
     * @return new Account object
     */
    public static Account createNewAccount(final Context context, final String authToken, final String accountName,
                                           final String accountPassword) {

        Log.d(TAG, "Creating new account");
        final AccountManager am = AccountManager.get(context);
        final Account account = new Account(accountName, context.getResources().getString(R.string.package_name));
        // The stored password lets MKMAuthenticator.getAuthToken log in again once the token is
        // invalidated. The boolean result is ignored, so the token is set even when the account
        // already existed.
        am.addAccountExplicitly(account, accountPassword, null);

        am.setAuthToken(account, MKMAuthenticator.AUTH_TOKEN_TYPE, authToken);
        // The token is kept both in AccountManager and in app preferences. removeUserAccount
        // clears both.
        ParkingApp.getApp().getAppComponent().getAppPreferences().setUserToken(authToken);

        return account;
    }

    /**
     * Method sets new password for existing account.
     *
     * @param context - current activity context
     * @param email   - user's email
     * @param password - user's password
     * @return Account object with new password
     */
    public static Account setAccountPassword(final Context context, final String email, final String password) {

        Log.d(TAG, "Setting new password for existing account");
        final AccountManager am = AccountManager.get(context);
        // AccountManager identifies an account by name plus type, so building a new Account object
        // reaches the existing one without a lookup.
        final Account account = new Account(email, context.getString(R.string.package_name));
        am.setPassword(account, password);

        return account;
    }

    /**
     * Method removes user's account.
     *
     * @param context - current activity context
     */
    public static void removeUserAccount(Context context) {

        Log.d(TAG, "Removing user account");
        AccountManager accountManager = AccountManager.get(context);

        Account accounts[] = accountManager.getAccountsByType(context.getString(R.string.package_name));

        for (int i = 0; i < accounts.length; i++) {
            if (accounts[i].type.intern().equals(context.getString(R.string.package_name))) {
                // removeAccount runs asynchronously with no callback, so the account may still
                // exist when this method returns. The preferences token is cleared at once.
                accountManager.removeAccount(accounts[i], null, null);
            }
        }
        ParkingApp.getApp().getAppComponent().getAppPreferences().removeUserToken();
    }

    /**
     * Method return boolean value if acc exist.
     *
     * @param context - current activity context
     * @return boolean value
     */
    public static boolean isAccountAvailable(Context context) {
        final AccountManager am = AccountManager.get(context);
        return am.getAccountsByType(context.getString(R.string.package_name)).length > 0;
    }

    /**
     * Method to kill token
     *
     * @param context - current activity context
     * @param token   - auth token to invalidate
     */
    public static void invalidateAuthToken(Context context, String token) {
        AccountManager am = AccountManager.get(context);
        // Dropping the cached token makes the next getAuthToken fall back to a login with the
        // stored password.
        am.invalidateAuthToken(context.getString(R.string.package_name), token);
    }

}
