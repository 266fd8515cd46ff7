/*
 * Collects a new PIN twice and stores its hash. The fragment watches both input fields and, after
 * every edit, switches the confirm button between "ok" and "skip" (or "cancel" once setUpdate has
 * been called), recording in isEmpty whether both fields are blank. The host is expected to call
 * verify() first, which checks that the entries match and are valid and shows an alert if not, and
 * then savePin(), which writes the SHA-1 of the first field through UserPreferences. Both of those
 * look the fields up through getActivity(), so the fragment must be attached with its view in the
 * activity.
 */
package pl.talrirel.mkm.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import pl.talrirel.mkm.R;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkm.utils.user.UserPreferences;

public class CreatePinFragment extends Fragment implements TextWatcher {
    private View view;

    /**
     * Starts true because both fields are blank when the view is first inflated; only
     * afterTextChanged changes it afterwards.
     */
    private boolean isEmpty = true;
    /**
     * Chooses "cancel" rather than "skip" as the blank-state label; set only by setUpdate, so it
     * must be set before onCreateView for the first label to match.
     */
    private boolean update = false;

    public static CreatePinFragment newInstance() {
        CreatePinFragment fragment = new CreatePinFragment();
        fragment.update = false;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_create_pin, container, false);

        EditText pin = view.findViewById(R.id.login_create_pin);
        // The same watcher is used on both fields, so an edit in either one re-evaluates the
        // button label.
        pin.addTextChangedListener(this);

        EditText pin2 = view.findViewById(R.id.login_create_pin2);
        pin2.addTextChangedListener(this);

        Button button = view.findViewById(R.id.login_create_pin_ok);
        // This starting label has to agree with the blank-state branch in afterTextChanged, since
        // no text event fires until the user types.
        if (update)
            button.setText(getString(R.string.cancel));
        else
            button.setText(getString(R.string.skip));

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
     * Marks the fragment as updating an existing pin; the empty-state button reads "cancel" instead of "skip".
     */
    public void setUpdate() {
        update = true;
    }


    public boolean verify() {
        EditText pin = getActivity().findViewById(R.id.login_create_pin);
        pin.addTextChangedListener(this);
        EditText pin2 = getActivity().findViewById(R.id.login_create_pin2);
        pin2.addTextChangedListener(this);

        // The match check runs before the validity check, so two different invalid PINs report
        // pin_dont_match, not invalid_pin.
        if (!pin.getText().toString().equals(pin2.getText().toString())) {
            Tools.showAlertDialog(R.string.pin_dont_match);
            return false;
        }

        if (!(Tools.isValidPin(pin.getText()) && Tools.isValidPin(pin2.getText()))) {
            Tools.showAlertDialog(R.string.invalid_pin);
            return false;
        }

        return true;
    }

    public void savePin() {
        EditText pin = getActivity().findViewById(R.id.login_create_pin);

        // Only the first field is read, which is enough once verify() has confirmed both fields
        // are equal; the SHA-1 string is stored, not the digits.
        UserPreferences.savePin(getActivity(), Tools.sha1(pin.getText().toString()));
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        Button button = view.findViewById(R.id.login_create_pin_ok);
        EditText pin = view.findViewById(R.id.login_create_pin);
        EditText pin2 = view.findViewById(R.id.login_create_pin2);

        // Example: typing "1" into the first field gives length 1, so the button reads "ok" and
        // isEmpty is false; deleting it while the second field is still blank restores "skip" or
        // "cancel" and sets isEmpty back to true.
        if (pin.length() == 0 && pin2.length() == 0) {
            if (update)
                button.setText(getString(R.string.cancel));
            else
                button.setText(getString(R.string.skip));

            isEmpty = true;
        } else {
            button.setText(getString(R.string.ok));
            isEmpty = false;
        }
    }
}
