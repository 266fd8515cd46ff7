/*
 * Reads this build's settings from the app's resources: the API and server URLs, the city id, the
 * sandbox flag, and several merchant and partner values. Nothing is cached. Each getter resolves
 * its resource again through the context from MKMApp.getContext(), so that context must be
 * available before any getter is called.
 */
package pl.talrirel.mkm.utils;

import android.content.res.Resources;

import pl.talrirel.mkm.MKMApp;
import pl.talrirel.mkm.R;

/**
 * Settings of this build, read from res/values/config.xml.
 */
public class ConfigManager {

    private static Resources getResources() {
        return MKMApp.getContext().getResources();
    }

    public static String getApiUrl() {
        return getResources().getString(R.string.api_url);
    }

    public static String getServerUrl() {
        return getResources().getString(R.string.server_url);
    }

    public static int getCityId() {
        return getResources().getInteger(R.integer.city_id);
    }

    public static boolean getSandboxEnabled() {
        return getResources().getBoolean(R.bool.sandbox_enabled);
    }

    public static int getP24MerchantId() {
        return getResources().getInteger(R.integer.p24_merchant_id);
    }

    public static String getP24Crc() {
        return getResources().getString(R.string.p24_crc);
    }

    public static String getCofMid() {
        return getResources().getString(R.string.cof_mid);
    }

    public static int getInappPartnerId() {
        return getResources().getInteger(R.integer.inapp_partner_id);
    }

    public static String getInappMerchantName() {
        return getResources().getString(R.string.inapp_merchant_name);
    }
}
