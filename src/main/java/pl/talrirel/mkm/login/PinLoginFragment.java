/*
 * Shows the PIN entry layout and, when verify is called, checks the typed PIN against the saved
 * one through its SHA-1 hash.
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
import pl.talrirel.mkm.utils.user.UserPreferences;

public class PinLoginFragment extends Fragment {
    private View view;

    public static PinLoginFragment newInstance() {
        return new PinLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pin_login, container, false);

        return view;
    }

    /**
     * The entered PIN must hash to the saved one.
     */
    public boolean verify() {
        // view is only set in onCreateView, so verify must not be called before the view has been
        // created.
        EditText pin = view.findViewById(R.id.login_pin);

        if (!UserPreferences.checkPin(getActivity(), Tools.sha1(pin.getText().toString()))) {
            // A wrong PIN clears the field before the alert, so the user starts again from empty.
            pin.setText("");
            Tools.showAlertDialog(R.string.wrong_pin);
            return false;
        }

        return true;
    }
}
