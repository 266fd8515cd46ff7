/*
 * Asks for a new password twice during account recovery. verify() requires the two entries to be
 * equal and to pass Tools.isValidPassword, showing an alert and returning false on the first
 * failing check; getPassword() then returns the first field for the host to submit.
 */
package pl.talrirel.mkm.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import pl.talrirel.mkm.R;
import pl.talrirel.mkm.utils.Tools;

public class RecoverNewPasswordFragment extends Fragment {
    private View view;

    public static RecoverNewPasswordFragment newInstance() {
        return new RecoverNewPasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recover_new_password, container, false);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public boolean verify() {
        EditText password = view.findViewById(R.id.recover_new_password);
        EditText password2 = view.findViewById(R.id.recover_new_password2);

        // Equality is checked first, so mismatched entries report password_dont_match even when
        // both would also fail the strength check.
        if (!password.getText().toString().equals(password2.getText().toString())) {
            Tools.showAlertDialog(R.string.password_dont_match);
            return false;
        }

        // Once the texts are equal, checking both is the same as checking one; a failure shows
        // unsecure_password.
        if (!Tools.isValidPassword(password.getText()) || !Tools.isValidPassword(password2.getText())) {
            Tools.showAlertDialog(R.string.unsecure_password);
            return false;
        }

        return true;
    }

    /**
     * Returns the first field only, which equals the second once verify() has returned true; view
     * must already be inflated.
     */
    public String getPassword() {
        return ((EditText) view.findViewById(R.id.recover_new_password)).getText().toString();
    }
}
