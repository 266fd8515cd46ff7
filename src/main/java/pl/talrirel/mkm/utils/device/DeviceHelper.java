/*
 * Builds a device fingerprint from the Android ID, the stored user email and a fixed application
 * id, encrypts it with AESGenerator and saves the result through UserPreferences as the device id.
 * The email is read from preferences, so it should be saved before generateDeviceData runs.
 */
package pl.talrirel.mkm.utils.device;

import android.content.Context;
import android.provider.Settings;

import pl.talrirel.mkm.utils.Logs;
import pl.talrirel.mkm.utils.crypto.AESGenerator;
import pl.talrirel.mkm.utils.crypto.KeyValueForAES;
import pl.talrirel.mkm.utils.user.UserPreferences;

public class DeviceHelper {

    public void generateDeviceData(Context appContext) {
        String data = prepareDeviceData(appContext);
        AESGenerator generator = new AESGenerator(new KeyValueForAES().getKeyValue());
        try {
            data = generator.encrypt(data);
            UserPreferences.setDeviceIdHash(appContext, data);
            Logs.d("DATA AFTER HASH ", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getUniqueId(Context appContext) {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private String prepareDeviceData(Context appContext) {
        String androidId = getUniqueId(appContext);
        String email = UserPreferences.getUserEmail(appContext);
        String applicationId = "pl.talrirel.mkm.gniezno";
        String deviceData = androidId + email + applicationId;
        Logs.d("DATA TO HASH", androidId + " " + email + " " + applicationId);
        return deviceData;
    }


}
