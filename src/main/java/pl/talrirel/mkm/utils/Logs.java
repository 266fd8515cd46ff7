/*
 * Forwards info, debug and error logging to android.util.Log only when the build flag is on, so
 * release builds can stay silent.
 */
package pl.talrirel.mkm.utils;

import android.util.Log;

import pl.talrirel.mkm.BuildConfig;

/**
 * android.util.Log, silent unless BuildConfig.LOGGING_ENABLED.
 */
public class Logs {

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (BuildConfig.LOGGING_ENABLED) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.LOGGING_ENABLED) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.LOGGING_ENABLED) Log.e(tag, String.valueOf(msg));
    }
}
