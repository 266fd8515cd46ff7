package pl.talrirel.mkmparking.core.util;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class ProgressDialog {

    private MaterialDialog dialog;

    public void show(Context context, String message){
        // Indeterminate spinner; a new dialog is built on every call, after the one still shown is
        // dismissed.
        hide();
        dialog = new MaterialDialog.Builder(context)
                .content(message)
                .progress(true, 0)
                .build();

        dialog.show();
    }

    /**
     * Does nothing when no dialog is shown; clearing the reference makes repeated calls do
     * nothing.
     */
    public void hide(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }
}
