/*
 * Collects the e-mail address for account recovery: verify checks its format and shows an alert if
 * it fails, and getEmail returns the typed text.
 */
package pl.talrirel.mkm.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import pl.talrirel.mkm.R;
import pl.talrirel.mkm.utils.Tools;

public class RecoverEmailFragment extends Fragment {
    private View view;

    public static RecoverEmailFragment newInstance() {
        return new RecoverEmailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recover_email, container, false);

        return view;
    }

    public boolean verify() {
        // Needs the view from onCreateView, so it must not run before the fragment's view exists.
        EditText email = view.findViewById(R.id.recover_email);

        if (!Tools.isValidEmail(email.getText())) {
            Tools.showAlertDialog(R.string.invalid_email);
            return false;
        }

        return true;
    }

    /**
     * Reads the field again without checking it, so only a prior successful verify ensures a
     * well-formed address.
     */
    public String getEmail() {
        return ((EditText) view.findViewById(R.id.recover_email)).getText().toString();
    }
}
