/*
 * Walks the swimming-pool screens from the main-menu row through pool choice, pool details, ticket
 * selection and the payment screen. The tests also read the pool information screen and leave the
 * card-on-file payment without paying. Each screen is built from the intent the previous click
 * started, and results are handed back up the chain by hand. Free-ticket counts are read again
 * from a freshly built pool list, to show that an unpaid attempt takes nothing and a paid one
 * takes three. Steps.loggedIn() runs before each test, and StandInServer is stopped after each.
 */
package pl.talrirel.mkmparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.talrirel.mkmparking.Steps.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import pl.przelewy24.p24lib.transfer.TransferActivity;
import pl.talrirel.mkm.MainMenuActivity;
import pl.talrirel.mkm.standin.server.StandInServer;
import pl.talrirel.mkm.testing.Ui;
import pl.talrirel.mkmparking.payment.ui.PaymentActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation.BuySwimmingPoolTicketActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.presentation.PoolsInfoActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation.SwimmingPoolListActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.typeOfSwimmingPool.presentation.TypeOfSwimmingPoolActivity;

/** Pool jobs 30-33 and the module's payment screen, through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PoolJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        // The returned token is not needed here. Only the logged-in state is.
        Steps.loggedIn();
    }

    /** Frees the port for tests run in another Robolectric sandbox, which cannot stop this server. */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void poolTicketsFromTheMenuRowToThePaidPayment() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ListView rows = menu.findViewById(R.id.main_listview);
        // The row is looked up by its label, so the test does not depend on the menu's order.
        int poolRow = ((ArrayAdapter<String>) rows.getAdapter()).getPosition(app.getString(R.string.menu_swimming_pool));
        assertTrue("the main menu has a pool row", poolRow >= 0);
        shadowOf(rows).performItemClick(poolRow);
        SwimmingPoolListActivity pools = Steps.<SwimmingPoolListActivity>opened(menu).get();
        // This result is discarded, so only the Aquapark row is clicked.
        Steps.row(pools, R.id.recycler_view, R.id.swimmin_pool_item_name, "PŁYWALNIA DELFIN");
        Steps.row(pools, R.id.recycler_view, R.id.swimmin_pool_item_name, "AQUAPARK").findViewById(R.id.swimmin_pool_item_background).performClick();
        TypeOfSwimmingPoolActivity pool = Steps.<TypeOfSwimmingPoolActivity>opened(pools).get();
        // Full name, address and free-ticket count are joined into one string, so a single failure
        // shows all three.
        assertEquals("Aquapark Koszalin – pływalnia kryta|ul. Piłsudskiego 86, 75-001 Koszalin|60",
                text(pool, R.id.type_swimming_pool_full_name) + "|" + text(pool, R.id.type_swimming_pool_address)
                        + "|" + text(pool, R.id.type_swimming_pool_ticket_count_info));

        pool.findViewById(R.id.type_swimming_pool_buy_ticket_section).performClick();
        BuySwimmingPoolTicketActivity buy = Steps.<BuySwimmingPoolTicketActivity>opened(pool).get();
        // The expected date comes from LocalDate.now() in dd-MM-yyyy form, so it follows the test
        // machine's clock and default zone.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " 60",
                text(buy, R.id.swimming_pool_ticket_date) + " " + text(buy, R.id.swimming_pool_ticket_count_info));
        // "Bilet normalny" appears twice to press its add button twice. Ui.idle() after each press
        // lets the summary catch up.
        for (String ticket : new String[]{"Bilet normalny", "Bilet normalny", "Bilet dziecięcy (do lat 7)"}) {
            Steps.row(buy, R.id.swimming_pool_ticket_list, R.id.swimming_pool_ticket_name, ticket)
                    .findViewById(R.id.swimming_pool_ticket_add).performClick();
            Ui.idle();
        }
        // Two normal tickets and one child's ticket come to 38,00 zł.
        assertEquals("38,00 zł", zl(text(buy, R.id.swimming_pool_ticket_summary)));
        buy.findViewById(R.id.swimming_pool_ticket_next_button).performClick();
        PaymentActivity payment = Steps.<PaymentActivity>opened(buy).get();
        // The same total arrives as 3800 grosz. The default of 0 makes a missing extra fail the
        // assertion.
        assertEquals(3800, payment.getIntent().getIntExtra("AMOUNT_IN_GROSZ", 0));

        // the Przelewy24 stand-in answers unpaid, and the screen says so
        Intent transfer = Steps.startTransfer(payment);
        // Robolectric does not pass activity results between screens by itself. The transfer
        // screen is therefore built here, and its result code and intent are delivered to the
        // payment screen with receiveResult.
        Activity p24 = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
        shadowOf(payment).receiveResult(transfer, shadowOf(p24).getResultCode(), shadowOf(p24).getResultIntent());
        Ui.idle();
        // The raw status code is what the toast shows.
        assertEquals("P24_NOT_AVAILABLE", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isFinishing());
        assertEquals("unpaid, nothing taken", "60", freeTicketsToday());

        // paid by the test: every screen closes with OK, back to the menu and its message
        Steps.pay(payment, buy);
        Ui.backWithResult(pool, buy);
        Ui.backWithResult(pools, pool);
        Ui.backWithResult(menu, pools);
        assertEquals(app.getString(R.string.ticket_season_buy_success), text(Steps.dialog(), android.R.id.message));
        // 60 − 3 = 57: the two normal tickets and one child's ticket paid for above.
        assertEquals("paid, three taken", "57", freeTicketsToday());
    }

    /** The Aquapark's free tickets for today, as a freshly loaded pool list shows them. */
    private static String freeTicketsToday() throws Exception {
        // A new list is built on every call, so the count is loaded again instead of being read
        // from screens already open.
        SwimmingPoolListActivity pools = Robolectric.buildActivity(SwimmingPoolListActivity.class).setup().get();
        Steps.row(pools, R.id.recycler_view, R.id.swimmin_pool_item_name, "AQUAPARK").findViewById(R.id.swimmin_pool_item_background).performClick();
        return text(Steps.<TypeOfSwimmingPoolActivity>opened(pools).get(), R.id.type_swimming_pool_ticket_count_info);
    }

    @Test
    public void poolsInfo() throws Exception {
        SwimmingPoolListActivity pools = Robolectric.buildActivity(SwimmingPoolListActivity.class).setup().get();
        Steps.row(pools, R.id.recycler_view, R.id.swimmin_pool_item_name, "PŁYWALNIA DELFIN").findViewById(R.id.swimmin_pool_item_background).performClick();
        TypeOfSwimmingPoolActivity pool = Steps.<TypeOfSwimmingPoolActivity>opened(pools).get();
        // Opening Delfin shows a dialog with the pool's notice straight away, before any section
        // is clicked.
        assertEquals("W poniedziałki do 10:00 basen jest zarezerwowany dla szkół.",
                shadowOf((AlertDialog) Steps.dialog()).getMessage().toString());
        pool.findViewById(R.id.type_swimming_pool_info_section).performClick();
        PoolsInfoActivity info = Steps.<PoolsInfoActivity>opened(pool).get();
        View kids = Steps.row(info, R.id.additional_info_recycler_view, R.id.additional_info_text, "Bilet dziecięcy (do lat 7)");
        // zl() swaps the non-breaking space so that the expected text can use a plain one.
        assertEquals("6,00 zł", zl(text(kids, R.id.additional_info_price)));
        assertEquals("12,00 zł", zl(text(Steps.row(info, R.id.additional_info_recycler_view, R.id.additional_info_text,
                "Bilet normalny"), R.id.additional_info_price)));
        assertEquals("Bilety jednorazowe – Pływalnia miejska Delfin (wejście na 60 minut)", text(info, R.id.kind_of_ticket_text));
        // Only the start is checked, because the text continues past this sentence.
        assertTrue(text(info, R.id.bottom_info).startsWith("Bilet jest ważny w wybranym dniu."));
        info.findViewById(R.id.additional_info_buy_ticket_section).performClick();
        // Only the class of the started intent is checked. The ticket screen is not built.
        assertEquals(BuySwimmingPoolTicketActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardOnFileChoiceEndsUnpaid() throws Exception {
        // 1250 is the amount in grosz, shown as 12.50.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                PaymentActivity.newIntent(app, 1250, 1001, "Bilety na basen")).setup().get();
        // The expected text is formatted with the JVM's default locale, so its decimal separator
        // changes with that locale.
        assertEquals(String.format("%.2f", 12.5f), text(payment, R.id.amount_text_view));
        assertFalse("no Masterpass choice that does nothing", payment.findViewById(R.id.masterpass_payment).isShown());
        // Confirming with the default choice opens the card module's screen.
        payment.findViewById(R.id.confirm_button).performClick();
        // the card module's screen opens; leaving it pays nothing
        Activity cards = Steps.opened(payment).get();
        // The card screen is closed without setting any result.
        cards.finish();
        Ui.idle();
        // The payment screen then closes itself with RESULT_CANCELED and a non-empty "message"
        // extra. The assertion below also requires the result intent to be present.
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        assertFalse(shadowOf(payment).getResultIntent().getStringExtra("message").isEmpty());
    }

    /** A złoty amount as PriceFormatter writes it, with a plain space before the currency. */
    static String zl(String amount) {
        // Only U+00A0 is replaced. Any other space character passes through unchanged.
        return amount.replace('\u00A0', ' ');
    }
}
