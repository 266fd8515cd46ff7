/*
 * Lets the user set how many of each cemetery entrance ticket to buy and keeps a running total.
 * Creating the view tags the purchase in BuyTicketActivity, then getTickets obtains an auth token
 * and GetCemeteryTickets loads the offer into the adapter. Each plus or minus tap changes the
 * ticket's count in place and calls updateSelection, which rebuilds the activity's selection and
 * the footer sum from every count. A rejected token is invalidated and the load retried, with the
 * retry count kept in repeats.
 */
package pl.talrirel.mkm;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;

import pl.talrirel.mkm.api.GetTickets;
import pl.talrirel.mkm.api.MKMAccountManager;
import pl.talrirel.mkm.api.MKMAuthenticator;
import pl.talrirel.mkm.utils.ConfigManager;
import pl.talrirel.mkm.utils.Tools;

/**
 * Cemetery entrance tickets: marks the purchase as a cemetery entrance, lists the entrance tickets
 * with a count for each, and keeps the activity's selected tickets and the footer sum in step with
 * the counts. The footer's buy button calls BuyTicketActivity.onBuyPressed through android:onClick.
 */
public class EntranceToCemeteryFragment extends Fragment {

    /**
     * Formats hundredths of the currency unit after division by 100.0; the currency code is set
     * from a string resource in onCreate, so formatting must come after that.
     */
    private final NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
    private ArrayAdapter<GetTickets.Ticket> adapter;
    private TextView sum;
    private GetTickets cemeteryTickets;
    /**
     * Token retries since the last reported token failure.
     */
    private int repeats = 0;
    /**
     * Result of the last token request, kept so the exact token that failed can be invalidated.
     */
    private Bundle bundle;

    public static EntranceToCemeteryFragment newInstance() {
        return new EntranceToCemeteryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numberFormat.setCurrency(Currency.getInstance(getString(R.string.currency)));
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BuyTicketActivity) getActivity()).setTypeEntranceToCemetery();
        View view = inflater.inflate(R.layout.fragment_choose_ticket, container, false);
        ListView listview = (ListView) view.findViewById(R.id.ticket_listview);
        listview.setEmptyView(view.findViewById(R.id.ticket_listview_empty));
        View footerView = inflater.inflate(R.layout.new_ticket_list_footer, null, false);
        sum = (TextView) footerView.findViewById(R.id.new_ticket_sum);
        // The footer is added before setAdapter, which older ListView versions require.
        listview.addFooterView(footerView);

        adapter = new ArrayAdapter<GetTickets.Ticket>(getActivity(), R.layout.new_ticket_list_item, new ArrayList<GetTickets.Ticket>()) {
            @Override
            public View getView(int position, View rowView, ViewGroup parent) {
                if (rowView == null) {
                    rowView = LayoutInflater.from(getContext()).inflate(R.layout.new_ticket_list_item, parent, false);
                }
                final GetTickets.Ticket ticket = getItem(position);
                ((TextView) rowView.findViewById(R.id.new_ticket_name)).setText(ticket.name);
                ((TextView) rowView.findViewById(R.id.new_ticket_price)).setText(numberFormat.format(ticket.price / 100.0));
                ((TextView) rowView.findViewById(R.id.new_ticket_count)).setText(ticket.count + "");
                rowView.findViewById(R.id.new_ticket_count_container).setVisibility(View.VISIBLE);
                // Listeners are set on every bind because rows are recycled; each click must
                // change the ticket shown now, not the one first bound to the row.
                rowView.findViewById(R.id.new_ticket_plus).setOnClickListener(v -> {
                    ticket.count++;
                    updateSelection();
                });
                View minusButton = rowView.findViewById(R.id.new_ticket_minus);
                // A dimmed minus marks zero; the click check below keeps counts from going
                // negative, while plus has no upper bound.
                minusButton.setAlpha(ticket.count == 0 ? 0.5f : 1f);
                minusButton.setOnClickListener(v -> {
                    if (ticket.count > 0) {
                        ticket.count--;
                        updateSelection();
                    }
                });
                return rowView;
            }
        };
        listview.setAdapter(adapter);

        getTickets();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BuyTicketActivity) getActivity()).setActionBarTitle(getString(R.string.menu_subCemetery));
    }

    /**
     * Rebuilds the activity's selected tickets and the sum from the counts.
     */
    private void updateSelection() {
        // Refreshes the rows first, so new counts and the minus dimming show.
        adapter.notifyDataSetChanged();
        BuyTicketActivity activity = (BuyTicketActivity) getActivity();
        // The activity's list is cleared and refilled, so afterwards it holds each ticket with a
        // nonzero count once, whatever it held before.
        activity.clearSelectedTickets();
        long total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            GetTickets.Ticket ticket = adapter.getItem(i);
            if (ticket.count > 0) {
                // Example: a ticket priced 350 with count 2 and one priced 500 with count 1 give
                // 1200, shown as 12.00 in the set currency.
                total += ticket.price * ticket.count;
                activity.addSelectedTickets(ticket);
            }
        }
        sum.setText(numberFormat.format(total / 100.0));
    }

    private void getTickets() {
        // The callback runs on the main thread since no handler is passed; a failed token request
        // only prints its stack trace and leaves the list as it was.
        AccountManager.get(getActivity()).getAuthTokenByFeatures(getString(R.string.package_name),
                MKMAuthenticator.AUTH_TOKEN_TYPE, null, getActivity(), null, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            bundle = future.getResult();
                            new GetCemeteryTickets().execute(bundle.getString(AccountManager.KEY_AUTHTOKEN));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    /**
     * The cemetery offer is the ticket list request whose last segment is the cemetery kind 10.
     * The discount (always 0 here) and the city go in the same order as in ChooseTicketFragment.
     */
    private class GetCemeteryTickets extends AsyncTask<String, Void, GetTickets.Status> {
        @Override
        protected void onPreExecute() {
            ((BuyTicketActivity) getActivity()).showProgressDialog();
        }

        @Override
        protected GetTickets.Status doInBackground(String... params) {
            // A new GetTickets for each request; onPostExecute reads its tickets after this
            // returns.
            cemeteryTickets = new GetTickets();
            return cemeteryTickets.get(params[0], ((BuyTicketActivity) getActivity()).getDiscountId(), ConfigManager.getCityId());
        }

        @Override
        protected void onPostExecute(GetTickets.Status status) {
            if (getActivity() != null) {
                switch (status) {
                    case OK:
                        adapter.clear();
                        // Replaces the whole list, then updateSelection recomputes the activity's
                        // selection and the sum from the loaded counts.
                        adapter.addAll(cemeteryTickets.tickets);
                        updateSelection();
                        break;
                    case NO_TICKETS:
                        Tools.showAlertDialog(R.string.no_tickets);
                        break;
                    case INVALID_TOKEN:
                    case NO_TOKEN:
                        // Up to two retries: the first two token failures each invalidate the
                        // failed token and fetch a new one, the third shows an error and resets
                        // the counter, so at most three requests run in a row.
                        if (repeats < 2) {
                            repeats++;
                            MKMAccountManager.invalidateAuthToken(getActivity(), bundle.getString(AccountManager.KEY_AUTHTOKEN));
                            getTickets();
                        } else {
                            repeats = 0;
                            Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                        }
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
