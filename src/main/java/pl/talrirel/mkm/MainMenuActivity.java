/*
 * Runs the app's main screen: a list of tiles for tickets, parking, the swimming pool and a
 * cemetery line, an optional unread-notification row, and a navigation drawer with more entries.
 * updateAdapter rebuilds the paired values and images lists from the local database's unread count
 * and a fixed set of labels, and the inner adapter draws each position from those same lists. Tile
 * and drawer clicks launch other activities; purchases and profile edits are started for a result,
 * which onActivityResult turns into dialogs. While the screen is resumed, a broadcast receiver
 * listens for NOTIFICATION_RECEIVED_INTENT and restarts the activity.
 */
package pl.talrirel.mkm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.talrirel.mkm.database.MKMDbAdapter;
import pl.talrirel.mkm.login.LoginActivity;
import pl.talrirel.mkm.register.RegisterActivity;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkm.utils.user.UserSession;
import pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui.ParkingVehiclesListActivity;
import pl.talrirel.mkmparking.parking.feature.staticContent.ui.TextContentDialog;
import pl.talrirel.mkmparking.parking.feature.stickerdialog.StickerContentDialog;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation.SwimmingPoolListActivity;
import pl.talrirel.mkmparking.webview.WebViewActivity;

public class MainMenuActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code for the pool list; under it, any result other than RESULT_OK is ignored. Ticket
     * purchases use the literal 100 and profile edits 101.
     */
    private static final int SWIMMING_POOL_REQUEST_CODE = 13;
    /**
     * Row labels. The adapter is built on this very list, so it has to be cleared and refilled in
     * place, never replaced. When there are unread notifications, index 0 holds their count as a
     * decimal string.
     */
    private ArrayList<String> values;
    /**
     * Icon resource ids, one per entry in values at the same index. The notification row gets a 0
     * placeholder because its layout has no icon.
     */
    private ArrayList<Integer> images;
    /**
     * Set in updateAdapter; getView uses it to decide whether position 0 is the notification row.
     */
    private int unreadNotifications = 0;
    private Context context;
    private MKMDbAdapter database;
    private MainMenuArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_menu);

        // Lets the anonymous listeners and the inner adapter use this activity as a Context.
        context = this;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // With the drawer indicator off, the toolbar shows the ik_menu icon and the toggle sends
        // taps to the listener below instead of toggling the drawer, so that listener opens the
        // drawer itself.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.mipmap.ik_menu);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!toggle.isDrawerIndicatorEnabled())
                    drawer.openDrawer(GravityCompat.START);
            }
        });
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        ListView listView = (ListView) findViewById(R.id.main_listview);
        values = new ArrayList<>();
        images = new ArrayList<>();
        // The adapter has to exist before updateAdapter runs, because updateAdapter calls
        // notifyDataSetChanged on it.
        adapter = new MainMenuArrayAdapter(this);
        listView.setAdapter(adapter);

        updateAdapter();

        // Chooses the action by comparing the row's label with resource strings, so a tile's
        // action follows its text, not its position. A label that matches none of them, which is
        // the numeric notification row, opens the notification list.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String itemValue = (String) parent.getItemAtPosition(position);
            if (itemValue.equals(getString(R.string.navigation_drawer_my_tickets))) {
                Intent myTickets = new Intent(context, TicketListActivity.class);
                // ACTIVE_ONLY false asks TicketListActivity for all tickets; the control tile
                // passes true.
                myTickets.putExtra(ACTIVE_ONLY_KEY, false);
                startActivity(myTickets);
            } else if (itemValue.equals(getString(R.string.navigation_drawer_ticket_control))) {
                Intent controlTickets = new Intent(context, TicketListActivity.class);
                controlTickets.putExtra(ACTIVE_ONLY_KEY, true);
                startActivity(controlTickets);
            } else if (itemValue.equals(getString(R.string.navigation_drawer_buy_ticket)))
                startActivityForResult(new Intent(context, BuyTicketActivity.class), 100);
            else if (itemValue.equals(getString(R.string.menu_subMobiparking)))
                startActivity(ParkingVehiclesListActivity.createVehiclesWithParkingListIntent(context));
            else if (itemValue.equals(getString(R.string.menu_swimming_pool))) {
                startActivityForResult(new Intent(context, SwimmingPoolListActivity.class), SWIMMING_POOL_REQUEST_CODE);
            }
            else if (itemValue.equals(getString(R.string.menu_subCemetery_line))) {
                // Uses the same request code 100 as a regular purchase, so the result gets the
                // same success and failure dialogs. BuyTicketActivity.getIntent interprets the
                // argument 1.
                startActivityForResult(BuyTicketActivity.getIntent(this, 1), 100);
            }
            else  {
                startActivity(new Intent(context, NotificationListActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Registers this activity with Tools before the Tools.showAlertDialog calls below.
        Tools.setActivityContext(this);

        switch (requestCode) {
            // Ticket purchase result. RESULT_OK reads TYPE_TICKET from the returned extras,
            // resultCode 3 shows the transaction failure text, and any other code, such as a
            // cancel, shows nothing.
            case 100:
                if (resultCode == RESULT_OK) {
                    Bundle extras = intent.getExtras();
                    // Season purchases (TYPE_TICKET 2, as BuyTicketActivity writes it) get their
                    // own success text, and both texts offer a jump to the ticket list.
                    boolean isSeasonTicket = extras.getInt("TYPE_TICKET") == 2;
                    if (isSeasonTicket) {
                        successfulTransactionAlert(R.string.ticket_season_buy_success);
                    } else {
                        successfulTransactionAlert(R.string.ticket_buy_success);
                    }
                } else
                if (resultCode == 3){
                    Tools.showAlertDialog(R.string.transaction_failure);
                }
                    break;
            // Profile edit result. The message extra is shown only when it is non-null and
            // non-empty.
            case 101:
            if (resultCode == RESULT_OK) {
                String message = intent.getStringExtra("message");
                if (message != null && message.length() > 0)
                    Tools.showAlertDialog(message);
            }
                break;
            // Pool purchases reuse the season-ticket success text, with the same offer to open the
            // ticket list.
            case SWIMMING_POOL_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    successfulTransactionAlert(R.string.ticket_season_buy_success);
                }
                break;

        }
    }

    /**
     * Clears and rebuilds both lists each time, so calling it again from onResume adds no
     * duplicate rows. The optional notification entry goes in first at index 0 and pushes every
     * tile down by one, which is why getView checks unreadNotifications together with position 0.
     */
    private void updateAdapter() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        values.clear();
        images.clear();

        // Each call opens a new database adapter for a single count query and closes it again; the
        // field keeps the last instance.
        database = new MKMDbAdapter(context);
        database.open();
        unreadNotifications = database.getUnreadNotificationsCount();
        database.close();
        // The drawer's notifications item has an action view that works as a badge and shows the
        // same count. For example, with 3 unread, values starts with "3" and the badge shows 3;
        // with 0, the badge is hidden and no row is added.
        FrameLayout notificationsMenu = (FrameLayout) navigationView.getMenu().findItem(R.id.nav_notifications).getActionView();
        if (unreadNotifications > 0) {
            values.add("" + unreadNotifications);
            images.add(0);
            notificationsMenu.setVisibility(View.VISIBLE);
            ((TextView) notificationsMenu.findViewById(R.id.nav_notification_number)).setText("" + unreadNotifications);
        } else {
            notificationsMenu.setVisibility(View.GONE);
        }

        // The icons here and the labels below must be added in the same order.
        images.add(R.mipmap.guzik_8_mojebilety);
        images.add(R.mipmap.guzik_8_kontrola);
        images.add(R.mipmap.guzik_8_zakup);
        images.add(R.drawable.ik_parking);
        images.add(R.mipmap.guzik_8_basen);
        images.add(R.mipmap.ticket_type_cemetery);

        values.add(getString(R.string.navigation_drawer_my_tickets));
        values.add(getString(R.string.navigation_drawer_ticket_control));
        values.add(getString(R.string.navigation_drawer_buy_ticket));
        values.add(getString(R.string.menu_subMobiparking));
        values.add(getString(R.string.menu_swimming_pool));
        values.add(getString(R.string.menu_subCemetery_line));

        // Redraws the list from the two lists that were just changed and that back the adapter.
        adapter.notifyDataSetChanged();
    }

    /**
     * After a successful purchase, Yes opens the full ticket list (ACTIVE_ONLY false) and No only
     * closes the dialog. The dialog is cancelable, so back also closes it.
     */
    private void successfulTransactionAlert(int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(messageId));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                Intent myTickets = new Intent(context, TicketListActivity.class);
                myTickets.putExtra(ACTIVE_ONLY_KEY, false);
                startActivity(myTickets);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Action that makes this screen reload when broadcast. The receiver is registered only between
     * onResume and onPause, so a broadcast sent while the screen is paused is not received.
     */
    public static final String NOTIFICATION_RECEIVED_INTENT = "pl.talrirel.mkm.action.NOTIFICATION_RECEIVED";
    private static final String ACTIVE_ONLY_KEY = "ACTIVE_ONLY";

    /**
     * Finishes and restarts the activity with its own launch intent, so onCreate runs again and
     * the list shows the new unread count.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
            startActivity(getIntent());
        }
    };

    @Override
    protected void onResume() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NOTIFICATION_RECEIVED_INTENT);
        // Registering on every resume and unregistering on every pause keeps the calls paired;
        // unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(receiver, intentFilter);
        super.onResume();

        // Refreshes the unread count when the user returns from another screen, such as the
        // notification list. Right after onCreate, this repeats the rebuild done there.
        if (adapter != null) {
            updateAdapter();
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and only leaves the activity when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer id maps to one action, and ids that match none do nothing. The drawer is
        // closed in every case afterwards, and returning true marks the item as selected.
        if (id == R.id.nav_sticker) {
            openStickerInfoDialog();
        } else if (id == R.id.nav_zone_and_tariff) {
            openZoneAndTariffInfoDialog();
        } else if (id == R.id.nav_add_remove_vehicle) {
            startActivity(ParkingVehiclesListActivity.createOnlyVehiclesListIntent(this));
        } else if (id == R.id.nav_my_tickets) {
            Intent myTickets = new Intent(this, TicketListActivity.class);
            myTickets.putExtra(ACTIVE_ONLY_KEY, false);
            startActivity(myTickets);
        } else if (id == R.id.nav_ticket_control) {
            Intent controlTickets = new Intent(this, TicketListActivity.class);
            controlTickets.putExtra(ACTIVE_ONLY_KEY, true);
            startActivity(controlTickets);
        } else if (id == R.id.nav_buy_ticket) {
            // Request code 100 sends the purchase result to the same dialogs as the buy tile.
            startActivityForResult(new Intent(context, BuyTicketActivity.class), 100);
        } else if (id == R.id.nav_parkings) {
            // Unlike the Mobiparking tile and the add/remove vehicle entry, this starts
            // ParkingVehiclesListActivity with a plain intent instead of one of its factory
            // intents.
            startActivity(new Intent(context, ParkingVehiclesListActivity.class));
        } else if (id == R.id.nav_notifications) {
            startActivity(new Intent(context, NotificationListActivity.class));
        } else if (id == R.id.nav_my_profile) {
            startActivity(new Intent(context, MyProfileActivity.class));
        } else if (id == R.id.nav_edit_profile) {
            Intent i = new Intent(context, RegisterActivity.class);
            i.putExtra("UPDATE_PROFILE", true);
            // Code 101 lets onActivityResult show the message that RegisterActivity returns.
            startActivityForResult(i, 101);
        } else if (id == R.id.nav_change_pin) {
            Intent i = new Intent(context, LoginActivity.class);
            i.putExtra("UPDATE_PIN", true);
            startActivity(i);
        } else if (id == R.id.nav_faq) {
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("URL", "https://www.mobiletickets.example/faq");
            i.putExtra("NAME", getString(R.string.navigation_drawer_faq));
            startActivity(i);
        } else if (id == R.id.nav_facebook) {
            launchFacebook("mobileticketsapp");
        } else if (id == R.id.nav_about_masterpass) {
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("URL", "https://masterpass.pl");
            i.putExtra("NAME", getString(R.string.navigation_drawer_about_masterpass));
            startActivity(i);
        } else if (id == R.id.nav_about_app) {
            startActivity(new Intent(context, AboutActivity.class));
        } else if (id == R.id.nav_logout) {
            logout();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void openStickerInfoDialog() {
        StickerContentDialog stickerContentDialog = StickerContentDialog.newInstance();
        stickerContentDialog.show(getSupportFragmentManager(), StickerContentDialog.class.getSimpleName());
    }

    private void openZoneAndTariffInfoDialog() {
        TextContentDialog textContentDialog = TextContentDialog.newInstance(
                R.drawable.ik_mb_strefa, getString(R.string.zone_and_tariff_dialog_title),
                "parkings_zone_and_tariff"
        );
        textContentDialog.show(getSupportFragmentManager(), TextContentDialog.class.getSimpleName());
    }

    private void launchFacebook(String pageUrl) {
        String facebookUrl = "fb://page/" + pageUrl;

        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        facebookIntent.setData(Uri.parse(facebookUrl));
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(facebookIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = activities.size() > 0;

        //if Facebook app is not installed use url to open it (will open in the browser)
        if (!isIntentSafe) {
            facebookUrl = "https://www.facebook.com/pages/" + pageUrl;
            facebookIntent.setData(Uri.parse(facebookUrl));
        }

        startActivity(facebookIntent);
    }

    /**
     * Draws rows directly from the outer values, images and unreadNotifications fields. The -1
     * resource id is never used, because getView inflates its own layouts.
     */
    private class MainMenuArrayAdapter extends ArrayAdapter<String> {
        public MainMenuArrayAdapter(Context context) {
            super(context, -1, values);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            // Position 0 is the notification row only while the count is positive. It shows the
            // number and an ending picked by count: 1 uses notification_end_1, 2 to 4 use
            // notification_end_2_4, and 5 or more use notification_end_5_more. For example, "3"
            // gives notification_end_2_4.
            if (unreadNotifications > 0 && position == 0) {
                // A new row is inflated on every call; convertView is not reused.
                rowView = inflater.inflate(R.layout.main_menu_list_notification_item, null);
                TextView number = (TextView) rowView.findViewById(R.id.list_notification_number);
                TextView end = (TextView) rowView.findViewById(R.id.list_notification_end);

                number.setText(values.get(position));
                int numberOfNotifications = Integer.parseInt(values.get(position));
                if (numberOfNotifications == 1)
                    end.setText(R.string.notification_end_1);
                else if (numberOfNotifications >= 5)
                    end.setText(R.string.notification_end_5_more);
                else
                    end.setText(R.string.notification_end_2_4);
            } else {
                rowView = inflater.inflate(R.layout.main_menu_list_item, null);
                ImageView icon = (ImageView) rowView.findViewById(R.id.mainmenu_item_icon);
                TextView firstLine = (TextView) rowView.findViewById(R.id.mainmenu_item_first_line);
                TextView secondLine = (TextView) rowView.findViewById(R.id.mainmenu_item_second_line);

                icon.setImageResource(images.get(position));
                // Splits the label on spaces: the first word goes on the first line, and the
                // remaining words, each followed by a space, go on the second. For example, "Buy
                // ticket now" gives "Buy" and "ticket now ". A one-word label hides the second
                // line.
                String[] menuItemWords = values.get(position).split(" ");
                firstLine.setText(menuItemWords[0]);
                if (menuItemWords.length > 1) {
                    secondLine.setVisibility(View.VISIBLE);
                    String secondLineText = "";
                    for (int i = 1; i < menuItemWords.length; i++) {
                        secondLineText += menuItemWords[i] + " ";
                        secondLine.setText(secondLineText);
                    }
                } else
                    secondLine.setVisibility(View.GONE);
            }
            return rowView;
        }
    }

    /**
     * Asks for confirmation first; only Yes ends the session.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.logout_title));
        builder.setMessage(getString(R.string.logout_message));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> {
            dialogInterface.cancel();
            logoutUser();
        });
        builder.setNegativeButton(getString(R.string.no), (dialogInterface, i) -> dialogInterface.cancel());
        builder.create().show();
    }

    /**
     * Logs the user out through UserSession, then closes this screen.
     */
    private void logoutUser() {
        new UserSession().logoutCurrentUser(this);
        finish();
    }
}
