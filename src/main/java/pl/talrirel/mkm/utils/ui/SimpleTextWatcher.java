/*
 * Adapts TextWatcher so subclasses implement only onAfterChanged. The before and during callbacks
 * do nothing, and afterTextChanged passes the edited text on unchanged.
 */
package pl.talrirel.mkm.utils.ui;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        onAfterChanged(s);
    }

    public abstract void onAfterChanged(Editable s);
}
