/*
 * Builds and immediately shows a cancelable two-button MaterialDialog. createDangerPromptDialog
 * fixes the button colors and delegates to createPromptDialog, which sets up a
 * MaterialDialog.Builder and calls show. Neither method returns the dialog, so callers react only
 * through the two button callbacks.
 */
package pl.talrirel.mkmparking.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogHelper {

    public static void createDangerPromptDialog(Context context, String content, String positive, String negative, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        createPromptDialog(
                context, content, positive, negative,
                ContextCompat.getColor(context, android.R.color.holo_red_dark),
                ContextCompat.getColor(context, android.R.color.black),
                onPositive, onNegative
        );
    }

    public static void createPromptDialog(Context context,
                                          String content,
                                          String positive,
                                          String negative,
                                          int colorPositive,
                                          int colorNegative,
                                          MaterialDialog.SingleButtonCallback onPositive,
                                          MaterialDialog.SingleButtonCallback onNegative) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(content);
        // Because the dialog is cancelable, the back key or an outside touch can dismiss it
        // without calling either onPositive or onNegative.
        builder.cancelable(true);
        builder.positiveColor(colorPositive);
        builder.positiveText(positive);
        builder.onPositive(onPositive);
        builder.negativeColor(colorNegative);
        builder.negativeText(negative);
        builder.onNegative(onNegative);

        // show builds and displays the dialog, so the context must be one that can host a window,
        // such as an Activity, and the call belongs on the UI thread.
        builder.show();
    }

}
