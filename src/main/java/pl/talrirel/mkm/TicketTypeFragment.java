package pl.talrirel.mkm;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

import pl.talrirel.mkm.api.EditForm;
import pl.talrirel.mkm.api.MKMAuthenticator;

/**
 * First step of buying a transport ticket: the ticket kinds. Each button calls its
 * BuyTicketActivity handler through android:onClick in fragment_ticket_type. The user's discount
 * choices are counted here, so that the reduced path knows whether one has to be picked (or which
 * one it takes when there is only one).
 */
public class TicketTypeFragment extends Fragment {

    public static TicketTypeFragment newInstance() {
        return new TicketTypeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_type, container, false);
        countDiscounts();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BuyTicketActivity) getActivity()).setActionBarTitle(getString(R.string.fragment_ticket_type));
    }

    private void countDiscounts() {
        AccountManager.get(getActivity()).getAuthTokenByFeatures(getString(R.string.package_name),
                MKMAuthenticator.AUTH_TOKEN_TYPE, null, getActivity(), null, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            new CountDiscounts().execute(future.getResult().getString(AccountManager.KEY_AUTHTOKEN));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    /**
     * Loads the profile, whose discount card group holds the discount choices. Errors leave the
     * count at 0; BuyTicketActivity already reports a failed profile load.
     */
    private class CountDiscounts extends AsyncTask<String, Void, LinkedHashMap<Integer, String>> {
        @Override
        protected LinkedHashMap<Integer, String> doInBackground(String... params) {
            EditForm form = new EditForm();
            if (form.get(params[0]) == EditForm.Status.OK) {
                return DiscountTypeFragment.getDiscounts(form);
            }
            return new LinkedHashMap<>();
        }

        @Override
        protected void onPostExecute(LinkedHashMap<Integer, String> discounts) {
            if (getActivity() != null) {
                ((BuyTicketActivity) getActivity()).setDiscountCount(discounts.size());
                if (discounts.size() == 1) {
                    ((BuyTicketActivity) getActivity()).setOnlyDiscountId(discounts.keySet().iterator().next());
                }
            }
        }
    }
}
