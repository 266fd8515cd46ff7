/*
 * Connects the app to the Android account framework. addAccount and getAuthToken return a bundle
 * that carries either a token or an intent to open LoginActivity. getAuthToken first uses the
 * cached token, then a stored password to run a blocking Login request, and only then falls back
 * to the login screen. The remaining callbacks return null; AUTH_TOKEN_TYPE is the type
 * MKMAccountManager stores the token under.
 */
package pl.talrirel.mkm.api;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import pl.talrirel.mkm.login.LoginActivity;
import pl.talrirel.mkm.notification.MKMFirebaseInstanceIDService;
import pl.talrirel.mkmparking.app.ParkingApp;

public class MKMAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Extras that tell LoginActivity whether it is adding a new account or handling a known
     * account name.
     */
    public static final String KEY_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";
    public static final String KEY_ACCOUNT_NAME = "ACCOUNT_NAME";
    public static final String AUTH_TOKEN_TYPE = "full_access";

    private String TAG = MKMAuthenticator.class.getName();

    private final Context context;

    public MKMAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(final AccountAuthenticatorResponse response, final String accountType,
                             final String authTokenType, final String[] requiredFeatures, final Bundle options)
            throws NetworkErrorException {

        Log.d(TAG, "addAccount");

        // The framework launches this intent, and the response extra lets the activity hand its
        // result back to the caller.
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_IS_ADDING_NEW_ACCOUNT, true);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        final Bundle loginBundle = new Bundle();
        loginBundle.putParcelable(AccountManager.KEY_INTENT, intent);

        return loginBundle;
    }

    @Override
    public Bundle getAuthToken(final AccountAuthenticatorResponse response, final Account account, final String authTokenType,
                               final Bundle options) throws NetworkErrorException {


        Log.d(TAG, "getAuthToken");

        final AccountManager accountManager = AccountManager.get(context);
        // authTokenType is used as passed, with no check against AUTH_TOKEN_TYPE.
        String token = accountManager.peekAuthToken(account, authTokenType);

        if (TextUtils.isEmpty(token)) {
            // Try to login
            Log.d(TAG, "AuthToken is empty. Trying to login.");
            String password = accountManager.getPassword(account);

            // With no stored password there is nothing to log in with, so control goes straight to
            // the login-screen fallback.
            if (password != null) {
                try {
                    Login login = new Login();
                    // This is a synchronous network call on the calling thread. A failed login
                    // leaves login.token empty, which falls through to the login screen below.
                    login.get(account.name, password, MKMFirebaseInstanceIDService.getFCMToken(context), context);
                    token = login.token;
                    // The parking module keeps its own copy of the token, as after a login screen.
                    if (!TextUtils.isEmpty(token))
                        ParkingApp.getApp().getAppComponent().getAppPreferences().setUserToken(token);
                } catch (Exception e) {
                    // Any exception from the login attempt or the preference update is only
                    // logged, so the caller still gets a bundle.
                    Log.e(TAG, "EXCEPTION: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(token)) {
            // Account name, account type and token make up the success result returned from
            // getAuthToken.
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, token);
            return result;
        }

        Log.d(TAG, "Can't access the user's password. Showing login activity.");

        // The account name tells LoginActivity which existing account needs credentials, in place
        // of the adding flag used by addAccount.
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra(KEY_ACCOUNT_NAME, account.name);

        final Bundle tokenBundle = new Bundle();
        tokenBundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return tokenBundle;
    }

    @Override
    public Bundle confirmCredentials(final AccountAuthenticatorResponse response, final Account account, final Bundle options)
            throws NetworkErrorException {
        // These callbacks return null without touching the response.
        return null;
    }

    @Override
    public Bundle editProperties(final AccountAuthenticatorResponse response, final String accountType) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(final String authTokenType) {
        return null;
    }

    @Override
    public Bundle hasFeatures(final AccountAuthenticatorResponse response, final Account account, final String[] features)
            throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle updateCredentials(final AccountAuthenticatorResponse response, final Account account, final String authTokenType,
                                    final Bundle options) throws NetworkErrorException {
        return null;
    }
}
