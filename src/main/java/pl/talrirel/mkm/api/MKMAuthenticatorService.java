package pl.talrirel.mkm.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the app's authenticator to AccountManager (manifest: android.accounts.AccountAuthenticator,
 * res/xml/authenticator.xml).
 */
public class MKMAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new MKMAuthenticator(this).getIBinder();
    }
}
