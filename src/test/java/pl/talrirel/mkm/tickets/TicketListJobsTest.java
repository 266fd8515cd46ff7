/*
 * Drives the ticket list screens through Robolectric for the logged-in demo account. Each test
 * calls openList first. It sets menu, controller and list, and it waits until the list has loaded
 * from the server and the security code is stored. The test then taps group headers, row icons and
 * dialog buttons through TicketSteps, and checks the screens against what MKMDbAdapter holds.
 * After each test, settle waits out background server calls so that none of them answers into the
 * next test.
 */
package pl.talrirel.mkm.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.talrirel.mkm.tickets.TicketSteps.dialog;
import static pl.talrirel.mkm.tickets.TicketSteps.dialogMessage;
import static pl.talrirel.mkm.tickets.TicketSteps.find;
import static pl.talrirel.mkm.tickets.TicketSteps.groupCount;
import static pl.talrirel.mkm.tickets.TicketSteps.row;
import static pl.talrirel.mkm.testing.Ui.started;
import static pl.talrirel.mkm.tickets.TicketSteps.tap;
import static pl.talrirel.mkm.tickets.TicketSteps.tapInDialog;
import static pl.talrirel.mkm.testing.Ui.texts;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import pl.talrirel.mkm.MainMenuActivity;
import pl.talrirel.mkm.R;
import pl.talrirel.mkm.TicketActivity;
import pl.talrirel.mkm.TicketListActivity;
import pl.talrirel.mkm.database.MKMDbAdapter;
import pl.talrirel.mkm.database.Ticket;
import pl.talrirel.mkm.standin.server.StandInServer;
import pl.talrirel.mkm.testing.ShadowAccountManagerByFeatures;
import pl.talrirel.mkm.testing.Ui;
import pl.talrirel.mkm.utils.user.UserPreferences;

/**
 * The demo account's tickets: two season tickets in use (one ends within a day), a one-use and a
 * cemetery ticket to activate, a used one-use ticket. Listed, shown, activated, returned and
 * deleted on the ticket list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAccountManagerByFeatures.class)
public class TicketListJobsTest {

    /**
     * Ticket names exactly as the list rows show them. tap, row and stored match them with equals,
     * so any difference in a letter or a space fails the lookup.
     */
    private static final String SEASON = "Bilet miesięczny na wszystkie linie";
    private static final String ONE_USE = "Bilet jednorazowy 60-minutowy";
    private static final String CEMETERY = "Wjazd samochodem na cmentarz komunalny (1 dzień)";

    /**
     * Set by openList. Tests reuse menu to open further lists, controller to pause and resume the
     * list, and list as the screen the helpers search and open the database through.
     */
    private MainMenuActivity menu;
    private ActivityController<TicketListActivity> controller;
    private TicketListActivity list;

    /** Logs in and opens a ticket list from the main menu, loaded from the server. */
    private void openList(int menuRow) throws Exception {
        menu = TicketSteps.logIn();
        tap(menu, menuRow);
        // started builds the TicketListActivity that the menu tap asked to start, so the menu row
        // chosen decides which list mode opens.
        controller = started(menu, TicketListActivity.class);
        list = controller.get();
        // Loading counts as done only when the active group shows two tickets and a security code
        // has reached the database. Tests read both right after this, so returning earlier would
        // race the server call.
        Ui.waitFor(() -> "2".equals(groupCount(list, R.string.ticket_group_active)) && !securityCode().isEmpty());
    }

    /** The security code of now as the list stored it. */
    private String securityCode() {
        // Opens its own adapter on each call and closes it in finally, so polling from Ui.waitFor
        // leaves no database handle open.
        MKMDbAdapter db = new MKMDbAdapter(list).open();
        try {
            return db.getActiveSecurityCode();
        } finally {
            db.close();
        }
    }

    private View decor() {
        return list.getWindow().getDecorView();
    }

    private Ticket stored(String name) {
        MKMDbAdapter db = new MKMDbAdapter(list).open();
        try {
            // Linear search by exact name, where the first match wins. Null means no stored ticket
            // has that name, which the activation wait treats as not yet done.
            for (Ticket t : db.getAllTickets()) if (t.name.equals(name)) return t;
            return null;
        } finally {
            db.close();
        }
    }

    /**
     * Depth-first search for the first EditText, used to reach a dialog's text field without
     * knowing its id. It returns null if the tree holds none.
     */
    private static EditText input(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = input(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The intent as the started screen receives it: through a parcel, as Android hands it over. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            // Writing and reading back the intent makes the Ticket extra go through unmarshalling,
            // as it would on a real start of the screen.
            intent.writeToParcel(parcel, 0);
            // Rewinds to the start before reading; otherwise createFromParcel would read from the
            // end of the written data.
            parcel.setDataPosition(0);
            Intent received = Intent.CREATOR.createFromParcel(parcel);
            // The extras are unparcelled later with this class loader; without it,
            // getParcelableExtra could not resolve the Ticket class.
            received.setExtrasClassLoader(Ticket.class.getClassLoader());
            return received;
        } finally {
            parcel.recycle();
        }
    }

    @After
    public void settle() {
        // Runs after failed tests too, so a pending AsyncTask cannot report into the next test's
        // screens.
        TicketSteps.settle();
    }

    @Test
    public void myTicketsAreGroupedAndControlListsOnlyActiveOnes() throws Exception {
        openList(R.string.navigation_drawer_my_tickets);
        // Besides the two active season tickets that openList waited for, the current group holds
        // the one-use and cemetery tickets still to activate, and the used group holds one.
        assertEquals("2", groupCount(list, R.string.ticket_group_current));
        assertEquals("1", groupCount(list, R.string.ticket_group_used));
        // The security code stored for now is exactly four digits.
        assertTrue(securityCode().matches("\\d{4}"));

        // The ticket-control entry opens the same TicketListActivity. It must show the same two
        // active tickets but neither the current header nor the used header.
        tap(menu, R.string.navigation_drawer_ticket_control);
        list = started(menu, TicketListActivity.class).get();
        Ui.waitFor(() -> "2".equals(groupCount(list, R.string.ticket_group_active)));
        assertEquals(list.getString(R.string.activity_ticket_control), ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());
        assertNull(find(decor(), list.getString(R.string.ticket_group_current)));
        assertNull(find(decor(), list.getString(R.string.ticket_group_used)));
    }

    @Test
    public void shownTicketHasQrCodeAndDailyCodeUntilItsTimeRunsOut() throws Exception {
        openList(R.string.navigation_drawer_my_tickets);
        // The active group has to be expanded before its season row exists to be tapped.
        tap(list, R.string.ticket_group_active);
        tap(list, SEASON);
        TicketActivity ticket = started(list, TicketActivity.class).get();
        Ui.waitFor(() -> ((ImageView) ticket.findViewById(R.id.ticket_qr)).getDrawable() != null);
        // The code shown on the ticket screen is the same one the list stored.
        assertEquals(securityCode(), ((TextView) ticket.findViewById(R.id.ticket_token)).getText().toString());
        assertTrue(texts(ticket.findViewById(R.id.ticket_details_table_layout)).contains("Posiadacz Jan Kowalski"));

        // Advancing the main looper 29 s leaves the screen open, and 2 s more, 31 s in all,
        // finishes it. So the screen closes itself after more than 29 and at most 31 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(ticket.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ticket.isFinishing());
        ticket.onBackPressed();
    }

    @Test
    public void cemeteryTicketIsActivatedWithTheCarNumber() throws Exception {
        openList(R.string.navigation_drawer_my_tickets);
        tap(list, R.string.ticket_group_current);
        // The stored QR before activation, kept to show that a refused activation does not replace
        // the stored ticket.
        String qr = stored(CEMETERY).qr;
        // The row's icon text, not the row itself, starts activation and opens the car number
        // dialog.
        row(decor(), CEMETERY).findViewById(R.id.ticket_item_icon_text).performClick();
        assertEquals("Podaj numer rejestracyjny samochodu. Bilet będzie ważny do końca dnia.", dialogMessage());
        assertEquals("Numer rejestracyjny pojazdu", input(dialog().getWindow().getDecorView()).getHint().toString());
        // Confirming with an empty car number is refused, and the error code comes back through
        // the server_error text.
        tapInDialog("OK");
        Ui.waitFor(() -> dialogMessage().equals(list.getString(R.string.server_error, "UNKNOWN_ERROR1")));
        assertEquals("a refused activation keeps the stored ticket", qr, stored(CEMETERY).qr);
        // Closes the error dialog before the second try, so dialog() then returns the new
        // activation dialog.
        tapInDialog("OK");

        row(decor(), CEMETERY).findViewById(R.id.ticket_item_icon_text).performClick();
        // Typed in lower case: the stored activation data is upper-cased, while the preference
        // keeps the text as typed.
        input(dialog().getWindow().getDecorView()).setText("zk 12345");
        tapInDialog("OK");
        Ui.waitFor(() -> {
            Ticket activated = stored(CEMETERY);
            return activated != null && "ZK 12345".equals(activated.activationData);
        });
        // Activation moves the cemetery ticket into the active group, so two active tickets become
        // three.
        assertEquals("3", groupCount(list, R.string.ticket_group_active));
        assertEquals("zk 12345", UserPreferences.readCarNumber(list));

        tap(list, R.string.ticket_group_active);
        tap(list, CEMETERY);
        // Tapping an active ticket queues a start of the ticket screen. The test takes that intent
        // and builds the screen from its parcelled copy.
        Intent shown = parcelled(shadowOf(list).getNextStartedActivity());
        assertTrue(((Ticket) shown.getParcelableExtra("TICKET")).cemetery_ticket);
        TicketActivity ticket = Robolectric.buildActivity(TicketActivity.class, shown).setup().get();
        // The details table shows the car number in upper case, read from the parcelled Ticket.
        Ui.waitFor(() -> texts(ticket.findViewById(R.id.ticket_details_table_layout)).contains("Numer rejestracyjny pojazdu ZK 12345"));
    }

    @Test
    public void returnedSeasonTicketIsListedAsReturned() throws Exception {
        openList(R.string.navigation_drawer_my_tickets);
        tap(list, R.string.ticket_group_active);
        // The row's back icon text starts returning the season ticket.
        row(decor(), SEASON).findViewById(R.id.ticket_item_icon_back_text).performClick();
        assertEquals(list.getString(R.string.cancel_ticket_message), dialogMessage());
        tapInDialog("OK");
        Ui.waitFor(() -> dialogMessage().equals(list.getString(R.string.cancel_success)));
        tapInDialog("OK");

        // Pausing and resuming is what reloads the list here. Afterwards the returned ticket
        // counts in the used group, so one used ticket becomes two.
        controller.pause().resume();
        Ui.waitFor(() -> "2".equals(groupCount(list, R.string.ticket_group_used)));
        // Collapsing the active group before expanding the used one means find meets the returned
        // season row, not the other season ticket that is still active.
        tap(list, R.string.ticket_group_active);
        tap(list, R.string.ticket_group_used);
        String date = texts(row(decor(), SEASON).findViewById(R.id.ticket_item_date));
        assertTrue(date, date.startsWith(list.getString(R.string.ticket_cancelled)));
    }

    @Test
    public void usedTicketsAreDeletedFromTheList() throws Exception {
        openList(R.string.navigation_drawer_my_tickets);
        tap(list, R.string.ticket_group_used);
        ExpandableListView tickets = list.findViewById(R.id.tickets_listview);
        // a long press on the used ticket (the other groups closed) checks it and starts the action mode
        tickets.setItemChecked(tickets.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), true);
        // Lets the action mode appear before its delete item is tapped.
        Ui.idle();
        tap(list, R.string.context_menu_delete);
        assertEquals(list.getString(R.string.delete_tickets_message), dialogMessage());
        tapInDialog(list.getString(R.string.yes));
        // The used ticket also leaves the database: the five stored tickets (two season, one-use,
        // cemetery, used) become four.
        assertEquals("0", groupCount(list, R.string.ticket_group_used));
        MKMDbAdapter db = new MKMDbAdapter(list).open();
        assertEquals(4, db.getTicketsCount());
        db.close();
    }

    @Test
    public void refusedActivationAndReturnSayWhy() throws Exception {
        openList(R.string.navigation_drawer_my_tickets);
        tap(list, R.string.ticket_group_current);
        // The stored hash names this ticket in the activation path of the direct server call.
        String hash = stored(ONE_USE).hash;
        // the same account activates the ticket on another phone first
        assertTrue(TicketSteps.post("mkm_activate_ticket/" + UserPreferences.getToken(list) + "/" + hash + "/",
                "{\"activation_data\":\"\"}").contains("\"status\":1"));
        // The app's own activation of the ticket that is already activated must be refused with
        // the already-activated message.
        row(decor(), ONE_USE).findViewById(R.id.ticket_item_icon_text).performClick();
        tapInDialog("OK");
        Ui.waitFor(() -> dialogMessage().equals(list.getString(R.string.ticket_alredy_activate)));
        tapInDialog("OK");

        // With the server stopped, the return gets no answer, shown through server_error with the
        // code EMPTY.
        StandInServer.stop();
        tap(list, R.string.ticket_group_active);
        row(decor(), SEASON).findViewById(R.id.ticket_item_icon_back_text).performClick();
        tapInDialog("OK");
        Ui.waitFor(() -> dialogMessage().equals(list.getString(R.string.server_error, "EMPTY")));
    }
}
