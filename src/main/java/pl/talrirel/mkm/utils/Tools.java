/*
 * Static helpers: alerts shown on whichever activity was last passed to setActivityContext,
 * validators for email, password, PIN, phone and PESEL, shared date formats, an HTML-tag test, a
 * language test and a connectivity test. Alerts need setActivityContext to have run, and they are
 * dropped silently while no activity is set or once it is finishing. isValidPhone depends on
 * isLanguagePl, so the phone rule follows the device's default locale at the moment of the call.
 */
package pl.talrirel.mkm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import pl.talrirel.mkm.MKMActivity;
import pl.talrirel.mkm.MKMApp;
import pl.talrirel.mkm.R;

/**
 * Static helpers: alerts shown on the current activity from any thread, input validators,
 * formats and the network check.
 */
public class Tools {

    /**
     * Locale.US keeps these patterns independent of the device locale.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final DateFormat TIME_AND_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);

    /**
     * A less-than sign must be followed directly by a letter, a slash or an exclamation mark. For
     * example, "a <b> c" matches, but "x < 5 > y" does not.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<[a-zA-Z/!][^>]*>");
    private static final int[] PESEL_WEIGHTS = {1, 3, 7, 9, 1, 3, 7, 9, 1, 3};

    /**
     * Each alert copies this into a local once, so a later change cannot split one call between
     * two activities.
     */
    private static Activity activityContext;

    public static void setActivityContext(Activity activity) {
        activityContext = activity;
    }

    public static void showAlertDialog(int stringResId) {
        final Activity activity = activityContext;
        // With no activity there is nothing to resolve the string against, so the alert is
        // dropped.
        if (activity == null) return;
        showAlertDialog(activity.getString(stringResId));
    }

    /**
     * Callable from any thread: the dialog is built on the UI thread of the current activity.
     * Closing it calls onAlertDialogClose on that activity when it is an MKMActivity.
     */
    public static void showAlertDialog(final String message) {
        final Activity activity = activityContext;
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because the activity may start finishing between
                // posting and running.
                if (activity.isFinishing()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Runs on every dismissal, whether by OK, back or cancel, not only on the
                        // button.
                        if (activity instanceof MKMActivity) {
                            ((MKMActivity) activity).onAlertDialogClose();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MKMApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * At least 8 characters with a small letter, a capital letter and a digit.
     */
    public static boolean isValidPassword(CharSequence password) {
        // For example, "Abcdefg1" passes and "abcdefg1" fails for lack of a capital. The Character
        // tests also accept non-ASCII letters.
        if (password == null || password.length() < 8) return false;
        boolean lower = false, upper = false, digit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isLowerCase(c)) lower = true;
            else if (Character.isUpperCase(c)) upper = true;
            else if (Character.isDigit(c)) digit = true;
        }
        return lower && upper && digit;
    }

    /**
     * Exactly 4 digits.
     */
    public static boolean isValidPin(CharSequence pin) {
        // String.matches anchors both ends, so "12345" and "12a4" fail.
        return pin != null && pin.toString().matches("\\d{4}");
    }

    /**
     * Polish numbers are "48" and 9 digits; other languages allow up to 14 digits.
     */
    public static boolean isValidPhone(String phone) {
        if (phone == null) return false;
        // Under Polish the number is 11 digits starting with 48, such as 48123456789, with no plus
        // sign or spaces. Any other language needs 9 to 14 digits.
        if (isLanguagePl()) return phone.matches("48\\d{9}");
        return phone.matches("\\d{9,14}");
    }

    /**
     * Checks the 11 digits and the check digit. gender "K" needs an even and "M" an odd 10th
     * digit; null skips that check.
     */
    public static boolean isValidPesel(String pesel, String gender) {
        // \d matches only ASCII 0 to 9 here, so each charAt minus '0' is a digit value from 0 to
        // 9.
        if (pesel == null || !pesel.matches("\\d{11}")) return false;
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            sum += PESEL_WEIGHTS[i] * (pesel.charAt(i) - '0');
        }
        // For example, with "10000000009" the sum is 1 and (10 - 1) % 10 = 9, which matches the
        // last digit. The outer % 10 turns a sum ending in 0 into check digit 0.
        if ((10 - sum % 10) % 10 != pesel.charAt(10) - '0') return false;
        // In that example the tenth digit is 0, which is even, so gender "K" or null passes and
        // "M" fails.
        int sexDigit = pesel.charAt(9) - '0';
        if ("K".equals(gender)) return sexDigit % 2 == 0;
        if ("M".equals(gender)) return sexDigit % 2 == 1;
        return true;
    }

    public static boolean isHtml(String text) {
        // find() counts a tag anywhere in the text. Null is treated as not HTML.
        return text != null && HTML_TAG.matcher(text).find();
    }

    public static boolean isLanguagePl() {
        // Only the language is compared, so Polish under any region counts.
        return "pl".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Lower-case hex SHA-1 of the UTF-8 text.
     */
    public static String sha1(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when SHA-1 or UTF-8 is unavailable, in which case callers get an empty
        // string rather than null.
        return "";
    }
}
