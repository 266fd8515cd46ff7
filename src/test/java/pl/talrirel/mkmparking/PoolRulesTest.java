package pl.talrirel.mkmparking;

import static org.junit.Assert.assertEquals;
import static pl.talrirel.mkmparking.PoolJobsTest.zl;
import static pl.talrirel.mkmparking.Steps.text;

import android.app.Application;
import android.view.View;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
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
import pl.talrirel.mkm.standin.server.StandInServer;
import pl.talrirel.mkm.testing.Ui;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation.BuySwimmingPoolTicketActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation.SwimmingPoolListActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.typeOfSwimmingPool.presentation.TypeOfSwimmingPoolActivity;

/** The rules pool tickets rest on: the day's limit, totals, dates. Delfin: 30 a day, 6,00 / 8,00 / 12,00 zł. */
@RunWith(RobolectricTestRunner.class)
public class PoolRulesTest {

    /**
     * The purchase's valid_from and the date text the screen shows both use this pattern, so the
     * second test can compare them as plain strings.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the row names as the list shows them; the totals below give the kids' ticket 6,00
     * zł and the normal one 12,00 zł.
     */
    private static final String KIDS = "Bilet dziecięcy (do lat 7)", NORMAL = "Bilet normalny";
    private BuySwimmingPoolTicketActivity buy;

    /** Delfin's buy screen with two tickets left today: 28 have gone to another, paid purchase. */
    @Before
    public void buyScreenWithTwoLeftToday() throws Exception {
        // The token comes first: the purchase below needs it, and loggedIn has already stored it
        // where the app reads it.
        String token = Steps.loggedIn();
        // Ticket id 6, count 28, dated today: 30 minus 28 gives the 2 the first test reads.
        Steps.notifyPaid(Steps.call("mkm_buy_pools_tickets/" + token,
                "{\"tickets\":[{\"id\":6,\"count\":28,\"valid_from\":\"" + LocalDate.now().format(DAY) + "\"}]}")
                .getAsJsonObject("transaction"));
        // setup creates and resumes the list; Steps.row then polls until a row shows the Delfin
        // name, since the rows may be bound later.
        SwimmingPoolListActivity pools = Robolectric.buildActivity(SwimmingPoolListActivity.class).setup().get();
        Steps.row(pools, R.id.recycler_view, R.id.swimmin_pool_item_name, "PŁYWALNIA DELFIN")
                .findViewById(R.id.swimmin_pool_item_background).performClick();
        // Each opened call waits for the activity the previous screen started and builds it from
        // that intent, so its extras reach the next screen.
        TypeOfSwimmingPoolActivity pool = Steps.<TypeOfSwimmingPoolActivity>opened(pools).get();
        pool.findViewById(R.id.type_swimming_pool_buy_ticket_section).performClick();
        buy = Steps.<BuySwimmingPoolTicketActivity>opened(pool).get();
    }

    /** Frees the port for tests run in another Robolectric sandbox, which cannot stop this server. */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void countsStayWithinTheDaysLimitAndAddUp() {
        assertEquals("2", text(buy, R.id.swimming_pool_ticket_count_info));
        // With no ticket chosen, the screen must refuse to go on and toast the empty-count
        // message.
        buy.findViewById(R.id.swimming_pool_ticket_next_button).performClick();
        assertEquals(app.getString(R.string.buy_ticket_empty_ticket_count), ShadowToast.getTextOfLatestToast());
        // Removing at zero leaves the count at 0 and the total at 0,00 zł.
        click(KIDS, R.id.swimming_pool_ticket_remove);
        assertEquals("0 0,00 zł", counts(KIDS));
        click(KIDS, R.id.swimming_pool_ticket_add);
        // Kids 6,00 plus normal 12,00 gives 18,00 zł, and the two tickets use up both places left.
        click(NORMAL, R.id.swimming_pool_ticket_add);
        assertEquals("1 18,00 zł", counts(NORMAL));
        // A third ticket would pass the limit of 2, so the toast appears and neither the count nor
        // the total moves.
        click(NORMAL, R.id.swimming_pool_ticket_add);
        assertEquals(app.getString(R.string.buy_ticket_no_available_ticket_message), ShadowToast.getTextOfLatestToast());
        assertEquals("1 18,00 zł", counts(NORMAL));
        // Dropping the kids' ticket takes 6,00 off: 18,00 becomes 12,00.
        click(KIDS, R.id.swimming_pool_ticket_remove);
        assertEquals("0 12,00 zł", counts(KIDS));
    }

    @Test
    public void aPickedDateBringsItsOwnLimit() {
        // A ticket is chosen first so that the reset of the counts to 0 for the new day can be
        // seen.
        click(KIDS, R.id.swimming_pool_ticket_add);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        DatePickerDialog picker = datePicker();
        // The picker counts months from zero, as Calendar does, hence minus 1 here and plus 1 when
        // reading it back below.
        picker.onDayOfMonthSelected(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        // Selecting a day only moves the picker; this call fires the screen's date listener, and
        // dismiss with idle let pending work finish before reading.
        picker.notifyOnDateListener();
        picker.dismiss();
        Ui.idle();
        // Nothing is bought for tomorrow, so its limit is the full 30.
        assertEquals(tomorrow.format(DAY) + " 30", text(buy, R.id.swimming_pool_ticket_date) + " "
                + text(buy, R.id.swimming_pool_ticket_count_info));
        assertEquals("0 0,00 zł", counts(KIDS));
        // the picker opens again at the picked date
        picker = datePicker();
        assertEquals(tomorrow, LocalDate.of(picker.getSelectedDay().getYear(), picker.getSelectedDay().getMonth() + 1,
                picker.getSelectedDay().getDay()));
    }

    /**
     * The picker is looked up under its fragment tag after the click; this gives null if nothing
     * was shown under that tag.
     */
    private DatePickerDialog datePicker() {
        buy.findViewById(R.id.swimming_pool_ticket_change_date).performClick();
        Ui.idle();
        return (DatePickerDialog) buy.getFragmentManager().findFragmentByTag("DatePickerDialog");
    }

    /**
     * Each click is followed by Ui.idle, so the screen's updates are in place before the next
     * assertion.
     */
    private void click(String ticket, int button) {
        row(ticket).findViewById(button).performClick();
        Ui.idle();
    }

    /** The ticket's count and the screen's total. */
    private String counts(String ticket) {
        // The row's count and the screen's total passed through PoolJobsTest.zl, joined with a
        // space, as in "1 18,00 zł".
        return text(row(ticket), R.id.swimming_pool_ticket_count) + " " + zl(text(buy, R.id.swimming_pool_ticket_summary));
    }

    /**
     * Finds the row by its ticket name text, waiting until the list has bound it.
     */
    private View row(String ticket) {
        return Steps.row(buy, R.id.swimming_pool_ticket_list, R.id.swimming_pool_ticket_name, ticket);
    }
}
