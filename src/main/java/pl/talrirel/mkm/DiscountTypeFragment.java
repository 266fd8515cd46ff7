/*
 * Builds a radio list of the discounts offered in the user's profile and reports the checked one
 * to the hosting BuyTicketActivity. Creating the view asks AccountManager for an auth token, then
 * LoadDiscounts downloads the profile form off the main thread and hands it to showDiscounts,
 * which turns the discount card choices into radio buttons. Every check, including the first,
 * reaches the activity through setDiscountId. The fragment must live in a BuyTicketActivity, since
 * it casts getActivity() to that type for titles, progress dialogs and the chosen id.
 */
package pl.talrirel.mkm;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.talrirel.mkm.api.EditForm;
import pl.talrirel.mkm.api.MKMAuthenticator;
import pl.talrirel.mkm.utils.FormField;
import pl.talrirel.mkm.utils.Tools;

/**
 * Discount choice for reduced tickets. The choices are the values of the choice fields in the
 * discount card group of the user's profile: the value name is the discount id, the title is
 * shown. The user's own discount is checked first. The accept button calls
 * BuyTicketActivity.onAcceptDiscountPressed through android:onClick in fragment_discount_type.
 */
public class DiscountTypeFragment extends Fragment {

    /**
     * Root of the inflated layout, kept so showDiscounts can find the radio group once the
     * download finishes.
     */
    private View view;

    public static DiscountTypeFragment newInstance() {
        return new DiscountTypeFragment();
    }

    /**
     * Discount id to title, in profile order. Value names that are not numbers are no discount ids
     * and are left out.
     */
    static LinkedHashMap<Integer, String> getDiscounts(EditForm form) {
        LinkedHashMap<Integer, String> discounts = new LinkedHashMap<>();
        for (FormField field : form.fields) {
            if (field.group == FormField.Group.DISCOUNTCARD) {
                for (FormField.Value value : field.values) {
                    try {
                        // A repeated id keeps its first position in the map but takes the later
                        // title.
                        discounts.put(Integer.parseInt(value.name), value.title);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return discounts;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_discount_type, container, false);
        loadDiscounts();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BuyTicketActivity) getActivity()).setActionBarTitle(getString(R.string.fragment_discount_type));
    }

    private void loadDiscounts() {
        // The callback runs on the main thread because no handler is given, so starting the
        // AsyncTask there is allowed. If getting the token throws, only the stack trace is printed
        // and no download starts.
        AccountManager.get(getActivity()).getAuthTokenByFeatures(getString(R.string.package_name),
                MKMAuthenticator.AUTH_TOKEN_TYPE, null, getActivity(), null, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            new LoadDiscounts().execute(future.getResult().getString(AccountManager.KEY_AUTHTOKEN));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    private void showDiscounts(EditForm form) {
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.discount_radio_group);
        LinkedHashMap<Integer, String> discounts = getDiscounts(form);
        // The empty message shows only when the profile offers no numeric discount ids.
        view.findViewById(R.id.discount_empty).setVisibility(discounts.isEmpty() ? View.VISIBLE : View.GONE);
        // The listener is set before any button is checked, so the check below already reports the
        // starting discount to the activity; each button's tag holds its discount id as an
        // Integer.
        radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                ((BuyTicketActivity) getActivity()).setDiscountId((Integer) group.findViewById(checkedId).getTag()));

        // The user's own discount is the value of the field that lists the choices.
        String ownDiscount = null;
        for (FormField field : form.fields) {
            if (field.group == FormField.Group.DISCOUNTCARD && !field.values.isEmpty() && field.value != null) {
                ownDiscount = field.value.toString();
            }
        }
        RadioButton toCheck = null;
        for (Map.Entry<Integer, String> discount : discounts.entrySet()) {
            RadioButton button = new AppCompatRadioButton(getActivity());
            // Each button needs its own id, since RadioGroup tracks the checked button by id and
            // the listener looks the button up by it.
            button.setId(ViewCompat.generateViewId());
            button.setText(discount.getValue());
            button.setTag(discount.getKey());
            radioGroup.addView(button);
            // The first button is the default; a later one replaces it only when its id matches
            // the own discount. Example: ids 5 and 7 with own discount "7" check 7; with own
            // discount "9" they check 5.
            if (toCheck == null || discount.getKey().toString().equals(ownDiscount)) {
                toCheck = button;
            }
        }
        if (toCheck != null) {
            toCheck.setChecked(true);
        }
    }

    private class LoadDiscounts extends AsyncTask<String, Void, EditForm.Status> {

        /**
         * Filled by doInBackground and read in onPostExecute, which AsyncTask runs after it on the
         * main thread.
         */
        private final EditForm form = new EditForm();

        @Override
        protected void onPreExecute() {
            ((BuyTicketActivity) getActivity()).showProgressDialog();
        }

        @Override
        protected EditForm.Status doInBackground(String... params) {
            return form.get(params[0]);
        }

        @Override
        protected void onPostExecute(EditForm.Status status) {
            // A detached fragment has no activity, so the result is dropped and nothing is shown.
            if (getActivity() != null) {
                switch (status) {
                    case OK:
                        showDiscounts(form);
                        break;
                    case NO_CONNECTION:
                        Tools.showAlertDialog(R.string.no_connection);
                        break;
                    default:
                        Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                }
                ((BuyTicketActivity) getActivity()).hideProgressDialog();
            }
        }
    }
}
