/*
 * Shows a menu of ticket kinds, starts BuyTicketActivity for the chosen kind and reacts to its
 * result. The list position doubles as the ticket-kind code: row 0 is BUS_TICKET and row 1 is
 * CEMETERY_TICKET, and the same code is passed to BuyTicketActivity.getIntent. Purchases return
 * under request code 100. On RESULT_OK the TYPE_TICKET extra picks a success dialog, and
 * RESULT_FAILED shows a failure alert. A bus or season success offers to open the ticket list, and
 * a cemetery success closes this screen when confirmed.
 */
package pl.talrirel.mkm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.talrirel.mkm.utils.Tools;

public class ChooseTicketTypeActivity extends AppCompatActivity {

    /**
     * These codes are both list positions and the ticket kinds in the result's TYPE_TICKET extra.
     * SEASON_TICKET has no row and is the default when that extra is missing.
     */
    private static final int BUS_TICKET = 0;
    private static final int CEMETERY_TICKET = 1;
    private static final int SEASON_TICKET = 2;
    // Result code returned when the purchase failed
    private static final int RESULT_FAILED = 3;
    private ListView listview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_ticket_type);
        initToolbar();

        listview = (ListView) findViewById(R.id.ticket_type_listview);
        listview.setAdapter(getAdapter());

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the two listed positions start a purchase.
                switch (position) {
                    case BUS_TICKET:

                        // Request code 100 is the one onActivityResult matches.
                        startActivityForResult(BuyTicketActivity.getIntent(ChooseTicketTypeActivity.this, BUS_TICKET), 100);
                        break;
                    case CEMETERY_TICKET:
                        startActivityForResult(BuyTicketActivity.getIntent(ChooseTicketTypeActivity.this, CEMETERY_TICKET), 100);

                        break;

                }
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up pops a stacked fragment when there is one; otherwise it acts like Back.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    ChooseTicketTypeActivity.this.onBackPressed();
                }
            }
        });
    }

    /**
     * Each title holds a header and a description joined by "//", which the adapter splits back
     * into two lines. add(index, …) on an empty list needs the constants to be 0 and 1 and added
     * in that order, or it throws.
     */
    private ChooseTicketArrayAdapter getAdapter() {

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Integer> images = new ArrayList<>();

        images.add(BUS_TICKET, R.mipmap.ticket_type_simple);
        images.add(CEMETERY_TICKET, R.mipmap.ticket_type_cemetery);
        titles.add(BUS_TICKET, getString(R.string.menu_subTransport_header) + "//" + getString(R.string.menu_subTransport_desc));
        titles.add(CEMETERY_TICKET, getString(R.string.menu_subCemetery) + "//" + getString(R.string.menu_subCemetery_desc));

        return new ChooseTicketArrayAdapter(this, titles, images);
    }

    private class ChooseTicketArrayAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final ArrayList<String> values;
        private final ArrayList<Integer> images;

        public ChooseTicketArrayAdapter(Context context, ArrayList<String> values, ArrayList<Integer> images) {
            super(context, -1, values);
            this.context = context;
            this.values = values;
            this.images = images;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on each call and the recycled view is ignored.
            rowView = inflater
                    .inflate(R.layout.main_menu_list_item, null);
            ImageView iconImageView = (ImageView) rowView.findViewById(R.id.mainmenu_item_icon);
            TextView firstLineTextView = (TextView) rowView.findViewById(R.id.mainmenu_item_first_line);
            TextView secondLineTextView = (TextView) rowView.findViewById(R.id.mainmenu_item_second_line);

            iconImageView.setImageResource(images.get(position));
            // "A//B" splits into A and B. A title without "//", or one ending in "//", gives a
            // single part, so the second line is hidden.
            String[] split = values.get(position).split("//");
            firstLineTextView.setText(split[0]);
            boolean secondPresent = split.length > 1;
            String second = secondPresent ? split[1] : "";
            secondLineTextView.setText(second);
            secondLineTextView.setVisibility(TextUtils.isEmpty(second) ? View.GONE : View.VISIBLE);
            return rowView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registers this activity with Tools before Tools' alert helper is used below.
        Tools.setActivityContext(this);

        switch (requestCode) {
            case 100:
                // On success the extras pick the dialog, and a null extras bundle shows nothing.
                // Result codes other than OK and RESULT_FAILED, such as a cancel, also show
                // nothing.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // A missing TYPE_TICKET is treated as a season purchase.
                        int ticketType = bundle.getInt("TYPE_TICKET", SEASON_TICKET);
                        showModalDialog(ticketType);
                    }

                } else if (resultCode == RESULT_FAILED) {
                    Tools.showAlertDialog(R.string.transaction_failure);
                }
        }
    }

    private void showModalDialog(int ticketType) {
        // An unknown code shows no dialog.
        switch (ticketType) {
            case BUS_TICKET:
                successfulTransactionAlert(R.string.ticket_buy_success);
                break;
            case CEMETERY_TICKET:
                successfulTransactionAlertForCemetery(R.string.ticket_cemetery_buy_success);
                break;
            case SEASON_TICKET:
                successfulTransactionAlert(R.string.ticket_season_buy_success);
                break;
        }


    }

    /**
     * Yes opens TicketListActivity with ACTIVE_ONLY false; No only dismisses. Back or a touch
     * outside the dialog also dismisses it, because it is cancelable.
     */
    private void successfulTransactionAlert(int messageId) {
        AlertDialog.Builder mModalDialog = new AlertDialog.Builder(ChooseTicketTypeActivity.this);
        mModalDialog.setMessage(getString(messageId));
        mModalDialog.setCancelable(true);
        mModalDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent intent = new Intent(ChooseTicketTypeActivity.this, TicketListActivity.class);
                intent.putExtra("ACTIVE_ONLY", false);
                startActivity(intent);

            }
        });
        mModalDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = mModalDialog.create();
        alert.show();
    }

    /**
     * The single button dismisses the dialog and finishes this activity. Dismissing with Back or a
     * touch outside leaves the activity open.
     */
    private void successfulTransactionAlertForCemetery(int messageId) {
        AlertDialog.Builder mModalDialog = new AlertDialog.Builder(ChooseTicketTypeActivity.this);
        mModalDialog.setMessage(getString(messageId));
        mModalDialog.setCancelable(true);
        mModalDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                ChooseTicketTypeActivity.this.finish();
            }
        });

        AlertDialog alert = mModalDialog.create();
        alert.show();
    }

}
