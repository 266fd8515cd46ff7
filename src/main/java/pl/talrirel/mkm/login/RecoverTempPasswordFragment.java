/*
 * Shows a field for the temporary recovery password and returns its text on request.
 */
package pl.talrirel.mkm.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import pl.talrirel.mkm.R;

public class RecoverTempPasswordFragment extends Fragment {
    private View view;

    public static RecoverTempPasswordFragment newInstance() {
        return new RecoverTempPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recover_temp_password, container, false);

        return view;
    }

    /**
     * Returns the raw text, possibly empty; nothing here validates it, and it needs the view
     * created in onCreateView.
     */
    public String getTempPassword() {
        return ((EditText) view.findViewById(R.id.recover_temp_password)).getText().toString();
    }
}
