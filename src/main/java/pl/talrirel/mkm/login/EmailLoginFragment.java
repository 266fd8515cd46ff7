/*
 * Shows the e-mail and password login form and exposes the typed values to the host. Inflating the
 * view removes any stored user account, verify() checks only the e-mail format, and the getters
 * read the fields from the view kept in onCreateView.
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
import pl.talrirel.mkm.api.MKMAccountManager;
import pl.talrirel.mkm.utils.Tools;

public class EmailLoginFragment extends Fragment {
    private View view;

    public static EmailLoginFragment newInstance() {
        return new EmailLoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_email_login, container, false);

        // Runs each time the view is created, so opening this screen clears a previously saved
        // account before the user logs in again.
        MKMAccountManager.removeUserAccount(getContext());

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


    /**
     * Only the e-mail is validated; an empty or short password still passes, and a failed check
     * shows invalid_email and returns false.
     */
    public boolean verify() {
        EditText email = view.findViewById(R.id.login_email);

        if (!Tools.isValidEmail(email.getText())) {
            Tools.showAlertDialog(R.string.invalid_email);
            return false;
        }

        return true;
    }

    /**
     * Reads through the view field, which is null until onCreateView has run, so call this only
     * after the form is displayed.
     */
    public String getLogin() {
        return ((EditText) view.findViewById(R.id.login_email)).getText().toString();
    }

    public String getPassword() {
        return ((EditText) view.findViewById(R.id.login_password)).getText().toString();
    }
}
