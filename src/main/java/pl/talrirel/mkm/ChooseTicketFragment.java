/*
 * Lists the tickets that can be bought in the current purchase and lets the user set how many of
 * each to buy. When the view is created it reads the ticket type from the host BuyTicketActivity,
 * derives the discount id and the oneUse, halfPrice and singleTicket flags, then asks
 * AccountManager for an auth token and loads the tickets in a GetCityTickets task. The adapter
 * keeps counts directly on the ticket objects. Every change goes through its notifyDataSetChanged,
 * which copies tickets with a positive count into the activity's selection and updates the footer
 * total. A rejected or missing token is replaced and the load retried up to two times before an
 * error is shown.
 */
package pl.talrirel.mkm;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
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

public class ChooseTicketFragment extends Fragment {
    private View view;

    /**
     * Shared by the row prices and the footer sum; the currency is set in onCreate.
     */
    private final NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
    private ListView listview;
    private CityTicketArrayAdapter adapter;
    /**
     * Written on the worker thread in doInBackground and read in onPostExecute once the task has
     * finished.
     */
    private GetTickets cityTickets;
    private AccountManager mAccountManager;
    /**
     * 0 means no discount; it also decides which of the two no-tickets messages is shown.
     */
    private int discountId = 0;
    private int ticketType;
    /**
     * These flags are set per ticket type in onCreateView before getTickets reads them. oneUse and
     * halfPrice go into the server query, and singleTicket puts the adapter into pick-one mode.
     */
    private boolean oneUse = true;
    private boolean halfPrice = false;
    private boolean singleTicket = false;
    /**
     * Counts token retries; it returns to 0 on success and when the final error is shown.
     */
    private int repeats = 0;
    /**
     * Result of the last token request, kept so that a rejected token can be invalidated by its
     * value.
     */
    private Bundle bundle;

    public static ChooseTicketFragment newInstance() {
        return new ChooseTicketFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numberFormat.setCurrency(Currency.getInstance(getString(R.string.currency)));
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_choose_ticket, container, false);
        listview = (ListView) view.findViewById(R.id.ticket_listview);
        // Starts empty; GetCityTickets fills it when the load succeeds.
        adapter = new CityTicketArrayAdapter(getActivity(), new ArrayList<GetTickets.Ticket>());
        listview.setAdapter(adapter);
        listview.setEmptyView(view.findViewById(R.id.ticket_listview_empty));

        //Focus the clicked row
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.focusSelection(position);
            }
        });

        // Inflated with no parent, which the InflateParams suppression on this method covers.
        View footerView = inflater.inflate(R.layout.new_ticket_list_footer, null, false);
        listview.addFooterView(footerView);

        // REGULAR, SEASON_REGULAR and CARNET_REGULAR force discount 0 and write it back to the
        // activity. The reduced types keep the discount the activity already holds. Any other type
        // keeps the field values already set: discount 0, oneUse true, and halfPrice and
        // singleTicket false.
        switch (((BuyTicketActivity) getActivity()).getTicketType()) {
            case REGULAR:
                discountId = 0;
                ((BuyTicketActivity) getActivity()).setDiscountId(discountId);
                oneUse = true;
                halfPrice = false;
                singleTicket = false;
                break;

            case REDUCED:
                discountId = ((BuyTicketActivity) getActivity()).getDiscountId();
                oneUse = true;
                halfPrice = true;
                singleTicket = false;
                break;

            case SEASON_REGULAR:
                discountId = 0;
                ((BuyTicketActivity) getActivity()).setDiscountId(discountId);
                oneUse = false;
                halfPrice = false;
                singleTicket = true;
                break;

            case SEASON_REDUCED:
                discountId = ((BuyTicketActivity) getActivity()).getDiscountId();
                oneUse = false;
                halfPrice = true;
                singleTicket = true;
                break;

            case CARNET_REGULAR:
                discountId = 0;
                ((BuyTicketActivity) getActivity()).setDiscountId(discountId);
                oneUse = true;
                halfPrice = false;
                singleTicket = false;
                break;
        }

        // Called from onCreateView, so the tickets are fetched again each time the view is
        // recreated.
        getTickets();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BuyTicketActivity) getActivity()).setActionBarTitle(getString(R.string.fragment_choose_ticket));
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
     * Requests a token of type AUTH_TOKEN_TYPE for an account of this package's type. The activity
     * is passed so the system can show account screens if needed. The callback then starts the
     * ticket load with the current flags. Any failure, including a cancelled request, is only
     * printed, and the list stays empty.
     */
    private void getTickets() {

        mAccountManager = AccountManager.get(getActivity());

        mAccountManager.getAuthTokenByFeatures(getString(R.string.package_name),
                MKMAuthenticator.AUTH_TOKEN_TYPE, null, getActivity(), null, null,
                new AccountManagerCallback<Bundle>() {

                    @Override
                    public void run(AccountManagerFuture<Bundle> mAuthenticationTokenFuture) {
                        try {
                            bundle = mAuthenticationTokenFuture.getResult();
                            // The arguments are passed untyped and cast back in doInBackground, so
                            // their order must stay token, discount, city, oneUse, halfPrice.
                            new GetCityTickets().execute(bundle.getString(AccountManager.KEY_AUTHTOKEN),
                                    discountId, ConfigManager.getCityId(), oneUse, halfPrice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);

    }

    /**
     * Each row shows a name, price and count. Only the focused row gets a grey background and the
     * plus and minus controls.
     */
    private class CityTicketArrayAdapter extends ArrayAdapter<GetTickets.Ticket> {
        private final Context context;
        /**
         * -1 means no row is focused.
         */
        private int focusedItem = -1;
        /**
         * Same list the ArrayAdapter was built with, so clear and addAll on the adapter change
         * what this field sees.
         */
        private ArrayList<GetTickets.Ticket> values;

        public CityTicketArrayAdapter(Context context, ArrayList<GetTickets.Ticket> values) {
            super(context, -1, values);

            this.context = context;
            this.values = values;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row is reused as it is; its listeners are replaced below for the ticket
            // at this position.
            if (rowView == null) {
                rowView = vi.inflate(R.layout.new_ticket_list_item, null);
            }

            final GetTickets.Ticket ticket = values.get(position);

            final ImageButton plusButton = (ImageButton) rowView.findViewById(R.id.new_ticket_plus);

            // Counts live on the Ticket objects, so they survive row recycling; the overridden
            // notifyDataSetChanged then rebuilds the total.
            plusButton.setOnClickListener(v -> {
                ticket.count++;
                notifyDataSetChanged();

            });

            final ImageButton minusButton = (ImageButton) rowView.findViewById(R.id.new_ticket_minus);

            minusButton.setOnClickListener(v -> {
                // Keeps the count from going below zero.
                if (ticket.count > 0) {
                    ticket.count--;
                    notifyDataSetChanged();
                }
            });

            TextView ticketName = ((TextView) rowView.findViewById(R.id.new_ticket_name));
            ticketName.setText(ticket.name);
            final TextView ticketCount = ((TextView) rowView.findViewById(R.id.new_ticket_count));
            ticketCount.setText(ticket.count + "");
            TextView ticketPrice = ((TextView) rowView.findViewById(R.id.new_ticket_price));
            // price is in minor units: 250 is shown as 2.50 in the set currency.
            ticketPrice.setText(numberFormat.format(ticket.price / 100.0));
            View ticketCountContainer = rowView.findViewById(R.id.new_ticket_count_container);

            if (position == focusedItem) {
                rowView.setBackgroundResource(R.color.greyLight);
                ticketCountContainer.setVisibility(View.VISIBLE);
                plusButton.setVisibility(View.VISIBLE);
                minusButton.setVisibility(View.VISIBLE);

                // Reads back the count just written to the text, which equals ticket.count. A zero
                // count greys out the minus button.
                if (Integer.parseInt(ticketCount.getText().toString()) == 0) {
                    minusButton.setAlpha(0.5f);


                } else {
                    minusButton.setAlpha(1f);

                }

                // In single mode a row click sets the count to 0 or 1, so the buttons are hidden.
                if (singleTicket) {
                    plusButton.setVisibility(View.GONE);
                    minusButton.setVisibility(View.GONE);
                }

            } else {
                // An unfocused row shows its count only when it is positive, and then without the
                // buttons.
                if (Integer.parseInt(ticketCount.getText().toString()) == 0) {
                    ticketCountContainer.setVisibility(View.GONE);
                } else {
                    ticketCountContainer.setVisibility(View.VISIBLE);
                    plusButton.setVisibility(View.GONE);
                    minusButton.setVisibility(View.GONE);
                }


                rowView.setBackgroundResource(android.R.color.white);

            }

            // Focuses this row and, outside single mode, starts an empty ticket at 1. A row
            // already at 3 stays at 3. In single mode focusSelection toggles the ticket instead.
            rowView.setOnClickListener(v -> {
                focusSelection(position);

                if (ticket.count == 0 && !singleTicket) {
                    ticket.count++;
                }

                this.focusedItem = position;
                notifyDataSetChanged();
            });

            return rowView;

        }

        /**
         * Clears every count. If the ticket at skip had count 1 beforehand, all end at 0;
         * otherwise the ticket at skip ends at 1. With counts [0,1,0] and skip 2 the result is
         * [0,0,1]; calling it again gives [0,0,0]. A negative skip only clears.
         */
        private void selectSingleTicket(int skip) {
            int wasSelected = skip >= 0 ? values.get(skip).count : 0;

            for (GetTickets.Ticket ticket : values) {


                ticket.count = 0;
            }

            if (skip >= 0) {
                if (wasSelected == 1) {
                    values.get(skip).count = 0;
                } else {
                    values.get(skip).count = 1;
                }
            }
        }


        /**
         * After each change the activity's selected tickets and the footer sum are rebuilt. This
         * is posted to the list so it runs after the change, and it is skipped once the fragment
         * view is gone or the fragment has left its activity.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            listview.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null && getActivity() != null) {
                        if (getActivity() != null) {
                            ((BuyTicketActivity) getActivity()).clearSelectedTickets();
                        }

                        // Example: 2 tickets at 300 and 1 at 150 give 750, shown as 7.50.
                        long total = 0;
                        for (GetTickets.Ticket ticket : values) {
                            if (ticket.count > 0) {
                                total += ticket.price * ticket.count;
                                ((BuyTicketActivity) getActivity()).addSelectedTickets(ticket);
                            }
                        }

                        ((TextView) view.findViewById(R.id.new_ticket_sum)).setText(numberFormat.format(total / 100.0));
                    }
                }
            });
        }

        /**
         * Moves the focus to position. In single mode it also toggles that ticket through
         * selectSingleTicket, so clicking the selected ticket again deselects it while it keeps
         * the focus.
         */
        public void focusSelection(int position) {
            if (position == focusedItem) {
                focusedItem = position;
            } else {
                focusedItem = position;
            }

            if (singleTicket) {
                selectSingleTicket(focusedItem);
            }

            notifyDataSetChanged();

        }
    }

    /**
     * Runs the ticket query off the main thread, between showing and hiding the activity's
     * progress dialog.
     */
    private class GetCityTickets extends AsyncTask<Object, Void, GetTickets.Status> {
        @Override
        protected void onPreExecute() {
            ((BuyTicketActivity) getActivity()).showProgressDialog();
        }

        @Override
        protected GetTickets.Status doInBackground(Object... params) {
            // A new GetTickets for each run, so onPostExecute reads only this load's tickets.
            cityTickets = new GetTickets();
            return cityTickets.get((String) params[0], (Integer) params[1], (Integer) params[2], (Boolean) params[3], (Boolean) params[4]);
        }

        @Override
        protected void onPostExecute(final GetTickets.Status status) {
            // The user has left this screen (or the activity was recreated) while it loaded.
            if (getActivity() == null) {
                return;
            }
            // Any status not listed here falls through to the generic unknown-error alert.
            switch (status) {
                case OK:
                    repeats = 0;
                    // Replaces the rows rather than appending, so a retried load does not
                    // duplicate tickets.
                    adapter.clear();
                    adapter.addAll(cityTickets.tickets);
                    adapter.notifyDataSetChanged();
                    break;
                case NO_TICKETS:
                    // With discount 0 the regular query found nothing; otherwise the chosen
                    // discount has no tickets.
                    if (discountId == 0) {
                        Tools.showAlertDialog(R.string.no_tickets);
                    } else {
                        Tools.showAlertDialog(R.string.no_discount);
                    }

                    break;
                case INVALID_TOKEN:
                case NO_TOKEN:
                    // Starting from 0, the first two token failures retry. The third shows the
                    // server error with the status name.
                    if (repeats < 2) {
                        repeats++;
                        // Invalidates the rejected token so the next request fetches a new one;
                        // bundle holds the result of the previous token callback.
                        MKMAccountManager.invalidateAuthToken(getActivity(), bundle.getString(AccountManager.KEY_AUTHTOKEN));
                        getTickets();
                    } else {
                        repeats = 0;
                        Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    }

                    break;
                case UNKNOWN_ERROR1:
                case INVALID_CITY_ID:
                case UNKNOWN_ERROR2:
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    break;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    break;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
            }
            // Checks the static dialog in BuyTicketActivity so that hide is called only while it
            // is showing. On the retry path the next task's onPreExecute shows it again.
            if (BuyTicketActivity.progressDialog.isShowing()) {
                ((BuyTicketActivity) getActivity()).hideProgressDialog();
            }
        }
    }
}
