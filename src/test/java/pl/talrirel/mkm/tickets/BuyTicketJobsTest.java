/*
 * Drives the ticket purchase through its screens under Robolectric and checks both the prices
 * shown and the result each path ends in. Each test logs in and opens BuyTicketActivity from the
 * main menu. It then taps the ticket kind, the fare and the tickets by their shown text, and pays.
 * It hands the payment screen's result back to the purchase screen, then the purchase screen's
 * result to the menu, and compares the menu's alert with a string resource. The fields menu, buy
 * and screen are set first, by chooseTickets or by the test itself. Every helper below reads them,
 * so a test must set them before any other step.
 */
package pl.talrirel.mkm.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.talrirel.mkm.testing.Ui.backWithResult;
import static pl.talrirel.mkm.tickets.TicketSteps.click;
import static pl.talrirel.mkm.tickets.TicketSteps.dialog;
import static pl.talrirel.mkm.tickets.TicketSteps.dialogMessage;
import static pl.talrirel.mkm.tickets.TicketSteps.find;
import static pl.talrirel.mkm.tickets.TicketSteps.groupCount;
import static pl.talrirel.mkm.tickets.TicketSteps.row;
import static pl.talrirel.mkm.testing.Ui.started;
import static pl.talrirel.mkm.tickets.TicketSteps.tap;
import static pl.talrirel.mkm.tickets.TicketSteps.tapInDialog;
import static pl.talrirel.mkm.testing.Ui.texts;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import pl.przelewy24.p24lib.transfer.TransferActivity;
import pl.talrirel.mkm.BuyTicketActivity;
import pl.talrirel.mkm.MainMenuActivity;
import pl.talrirel.mkm.R;
import pl.talrirel.mkm.TicketListActivity;
import pl.talrirel.mkm.standin.server.StandInServer;
import pl.talrirel.mkm.testing.ShadowAccountManagerByFeatures;
import pl.talrirel.mkm.testing.Ui;
import pl.talrirel.mkm.utils.user.UserPreferences;
import pl.tallatia.api.mpm.core.TallatiaApiPaymentActivity;
import pl.tallatia.cofinapp.module.core.CofModuleActivity;

/** Buying tickets through the purchase screens, and the checks those screens make. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAccountManagerByFeatures.class)
public class BuyTicketJobsTest {

    /**
     * Ticket names are matched exactly against the text shown in the rows, so they must equal the
     * server's names character for character.
     */
    private static final String ONE_USE = "Bilet jednorazowy 60-minutowy";
    private static final String DAILY = "Bilet 24-godzinny";
    private static final String MONTHLY = "Bilet miesięczny na wszystkie linie";
    private static final String DAYS_30 = "Bilet 30-dniowy na wszystkie linie";
    private static final String QUARTERLY = "Bilet kwartalny na wszystkie linie";

    private MainMenuActivity menu;
    private ActivityController<BuyTicketActivity> buy;
    private BuyTicketActivity screen;
    /**
     * The COF token stored at login, kept so the card-on-file test can wait until buying gives a
     * different one.
     */
    private String cofSessionBefore;

    /** Logs in, opens the purchase from the main menu and goes through the kind and the regular fare. */
    private void chooseTickets(int kind, String firstTicket) throws Exception {
        // Without a fare argument, the regular fare is chosen.
        chooseTickets(kind, R.string.ticket_regular, firstTicket);
    }

    /** The same with this fare; a reduced fare with the discount screen's choice, the user's own discount. */
    private void chooseTickets(int kind, int fare, String firstTicket) throws Exception {
        menu = TicketSteps.logIn();
        // Read right after login, before any purchase step could change the stored token.
        cofSessionBefore = UserPreferences.getCOFToken(menu);
        tap(menu, R.string.navigation_drawer_buy_ticket);
        buy = started(menu, BuyTicketActivity.class);
        screen = buy.get();
        tap(screen, kind);
        tap(screen, fare);
        if (fare == R.string.ticket_reduced) {
            // The discount options come from a load, so accepting before the radio group has
            // children would tap nothing.
            Ui.waitFor(() -> ((ViewGroup) screen.findViewById(R.id.discount_radio_group)).getChildCount() > 0);
            tap(screen, R.string.discount_accept);
        }
        // The ticket rows appear after their load. Tests that tap a row right after this rely on
        // the wait.
        waitForRow(firstTicket);
    }

    private void waitForRow(String ticket) {
        // Searches the whole decor view, so rows in lists and dialogs count once they are laid
        // out.
        Ui.waitFor(() -> find(screen.getWindow().getDecorView(), ticket) != null);
    }

    /** The season-ticket form: the start date picked, the box ticked, the holder typed last. */
    private void fillSeasonForm(LocalDate start, boolean tickBox) {
        // The season form opens after tapping buy and is not there at once, so its date field is
        // awaited before clicking.
        Ui.waitFor(() -> screen.findViewById(R.id.season_ticket_form_date_1) != null);
        click(screen.findViewById(R.id.season_ticket_form_date_1));
        // Clicking the date field opens a picker, which dialog() is expected to return.
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog months are zero-based. For example, 2030-01-15 becomes updateDate(2030,
        // 0, 15).
        picker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving the box unticked gives the incomplete form that the refusal test needs.
        if (tickBox) click(screen.findViewById(R.id.season_ticket_form_check_box_1));
        ((EditText) screen.findViewById(R.id.season_ticket_form_edit_text_1)).setText("Jan Kowalski");
    }

    private String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Pays with the chosen method; the payment screen the app starts, opened. */
    private <T extends Activity> ActivityController<T> pay(int method, Class<T> paymentScreen) {
        tap(screen, method);
        tap(screen, R.string.payment_pay);
        // Paying may first wait on a server call. The peek does not consume the intent, so
        // started() can still take it next and check its class.
        Ui.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return started(screen, paymentScreen);
    }

    /**
     * Runs after every test, whichever path the test ended on.
     */
    @After
    public void settle() {
        TicketSteps.settle();
    }

    @Test
    public void oneUseTicketsWithCountsEndInTheUnpaidResult() throws Exception {
        chooseTickets(R.string.ticket_type_one_use, ONE_USE);
        tap(screen, ONE_USE);
        // The tap above selects the row, and the plus raises its count. Together they give the "2
        // ×" asserted in the transfer text.
        row(screen.getWindow().getDecorView(), ONE_USE).findViewById(R.id.new_ticket_plus).performClick();
        tap(screen, DAILY);
        tap(screen, R.string.ticket_buy_button);
        // Asserts that the view with id redFame exists once the purchase reaches the payment
        // choice.
        assertNotNull("Masterpass frame beside its option", screen.findViewById(R.id.redFame));

        ActivityController<TransferActivity> transfer = pay(R.string.payment_przelewy24, TransferActivity.class);
        String transferText = texts(transfer.get().getWindow().getDecorView());
        // The transfer screen lists the tickets as count × name, comma-separated, in the order
        // chosen, with a total of 22,00 PLN for all three tickets.
        assertTrue(transferText, transferText.contains("2 × " + ONE_USE + ", 1 × " + DAILY) && transferText.contains("22,00 PLN"));
        transfer.get().finish();
        // The transfer screen finished without a result set. Its result is handed back as it
        // stands.
        backWithResult(screen, transfer.get());
        // backWithResult asserts that the purchase screen is finishing, so the unpaid answer must
        // already have closed it.
        backWithResult(menu, buy.get());
        assertEquals(menu.getString(R.string.transaction_failure), dialogMessage());
    }

    @Test
    public void reducedOneUseTicketsArePricedForTheUsersDiscount() throws Exception {
        String reduced = ONE_USE + " – ulgowy";
        chooseTickets(R.string.ticket_type_one_use, R.string.ticket_reduced, reduced);
        // The row shows the price with a dot (1.96), while the transfer screen shows it with a
        // comma (1,96 PLN).
        assertTrue(texts(row(screen.getWindow().getDecorView(), reduced)).contains("1.96"));
        tap(screen, reduced);
        tap(screen, R.string.ticket_buy_button);
        String transferText = texts(pay(R.string.payment_przelewy24, TransferActivity.class).get().getWindow().getDecorView());
        assertTrue(transferText, transferText.contains("1 × " + reduced) && transferText.contains("1,96 PLN"));
    }

    @Test
    public void reducedSeasonTicketIsPricedForTheUsersDiscount() throws Exception {
        String reduced = MONTHLY + " – ulgowy";
        chooseTickets(R.string.ticket_type_season, R.string.ticket_reduced, reduced);
        // The reduced monthly row is expected at 58.80, and the transfer at 58,80 PLN below.
        assertTrue(texts(row(screen.getWindow().getDecorView(), reduced)).contains("58.80"));
        tap(screen, reduced);
        tap(screen, R.string.ticket_buy_button);
        fillSeasonForm(LocalDate.now(), true);
        tap(screen, R.string.ticket_next);
        assertEquals(reduced, shown(R.id.ticket_name_summary));
        String transferText = texts(pay(R.string.payment_przelewy24, TransferActivity.class).get().getWindow().getDecorView());
        assertTrue(transferText, transferText.contains("58,80 PLN"));
    }

    @Test
    public void seasonTicketThroughItsFormPaidByPrzelewy24IsListed() throws Exception {
        chooseTickets(R.string.ticket_type_season, MONTHLY);
        tap(screen, DAYS_30);
        tap(screen, MONTHLY);
        Ui.idle();
        // Tapping MONTHLY after DAYS_30 leaves one ticket selected, so choosing a season ticket
        // replaces the earlier choice.
        assertEquals(1, screen.getSelectedTickets().size());
        assertEquals(MONTHLY, screen.getSelectedTickets().get(0).name);
        tap(screen, R.string.ticket_buy_button);
        LocalDate today = LocalDate.now();
        fillSeasonForm(today, true);
        tap(screen, R.string.ticket_next);
        assertEquals(MONTHLY, shown(R.id.ticket_name_summary));
        assertEquals(today.toString(), shown(R.id.ticket_date_start_summary));
        // A monthly ticket ends the day before the same date a month later. For example, a start
        // of 2030-01-15 ends on 2030-02-14.
        assertEquals(today.plusMonths(1).minusDays(1).toString(), shown(R.id.ticket_date_end_summary));

        ActivityController<TransferActivity> transfer = pay(R.string.payment_przelewy24, TransferActivity.class);
        // Receives the transfer's intent before the paid result is handed to the purchase screen.
        TicketSteps.przelewy24Notifies(transfer.getIntent());
        // the transfer screen's answer faked as paid (its success flag, read by TransferActivity.parseResult)
        shadowOf(screen).receiveResult(transfer.getIntent(), Activity.RESULT_OK,
                new Intent().putExtra("pl.przelewy24.p24lib.transfer.SUCCESS", true));
        // Only the purchase screen's result reaches the menu. The transfer screen is never started
        // as an activity of its own here.
        backWithResult(menu, buy.get());
        assertEquals(menu.getString(R.string.ticket_season_buy_success), dialogMessage());
        // Answering yes in the success dialog is what starts the ticket list opened next.
        tapInDialog(menu.getString(R.string.yes));

        TicketListActivity list = started(menu, TicketListActivity.class).get();
        // The list loads after opening, so the wait continues until the active group's count reads
        // 3.
        Ui.waitFor(() -> "3".equals(groupCount(list, R.string.ticket_group_active)));
    }

    @Test
    public void cemeteryEntranceTicketEndsInTheUnpaidResult() throws Exception {
        String entrance = "Wjazd samochodem na cmentarz komunalny (1 dzień)";
        menu = TicketSteps.logIn();
        // The cemetery entry opens the purchase with its ticket list directly, without the kind
        // and fare steps.
        tap(menu, R.string.menu_subCemetery_line);
        buy = started(menu, BuyTicketActivity.class);
        screen = buy.get();
        waitForRow(entrance);
        // The plus on the row gives a count without a separate tap on the row.
        row(screen.getWindow().getDecorView(), entrance).findViewById(R.id.new_ticket_plus).performClick();
        tap(screen, R.string.ticket_buy_button);

        // The Masterpass option opens TallatiaApiPaymentActivity, which shows the 5,00 PLN total.
        ActivityController<TallatiaApiPaymentActivity> masterpass = pay(R.string.payment_masterpass, TallatiaApiPaymentActivity.class);
        assertTrue(texts(masterpass.get().getWindow().getDecorView()).contains("5,00 PLN"));
        masterpass.get().finish();
        backWithResult(screen, masterpass.get());
        backWithResult(menu, buy.get());
        assertEquals(menu.getString(R.string.transaction_failure), dialogMessage());
    }

    @Test
    public void cardOnFileScreenListsAddsAndDeletesACard() throws Exception {
        String carnet = "Karnet 10 przejazdów (bilety 60-minutowe)";
        chooseTickets(R.string.ticket_type_carnets, carnet);
        tap(screen, carnet);
        tap(screen, R.string.ticket_buy_button);
        // Paying by card on file is started only after the stored COF token differs from the one
        // read at login.
        Ui.waitFor(() -> !UserPreferences.getCOFToken(screen).equals(cofSessionBefore));
        ActivityController<CofModuleActivity> module = pay(R.string.payment_cof, CofModuleActivity.class);
        CofModuleActivity cards = module.get();
        Ui.idle();
        // The carnet's amount, 36,00, is shown on the card screen, which starts with its
        // empty-list view showing.
        assertTrue(texts(cards.findViewById(R.id.cof_payment_amount)).contains("36,00"));
        assertTrue(cards.findViewById(R.id.cof_cards_empty).isShown());

        click(cards.findViewById(R.id.cof_add_card_button));
        ((EditText) cards.findViewById(R.id.cof_card_new_number)).setText("4111 1111 1111 1111");
        click(cards.findViewById(R.id.cof_card_new_save));
        // A saved card is listed by its last four digits after four asterisks.
        assertNotNull(find(cards.getWindow().getDecorView(), "**** 1111"));
        click(row(cards.getWindow().getDecorView(), "**** 1111").findViewById(R.id.cof_card_delete));
        // Deleting asks for confirmation, and the card goes only after OK.
        tapInDialog("OK");
        assertTrue(cards.findViewById(R.id.cof_cards_empty).isShown());

        cards.finish();
        // The card screen is finished without handing its result to the purchase screen. The menu
        // still gets the purchase's unpaid result.
        backWithResult(menu, buy.get());
        assertEquals(menu.getString(R.string.transaction_failure), dialogMessage());
    }

    /** DAY counts the start day, MONTH ends the day before the same date, LAST_MONTH_DAY at a month's end. */
    @Test
    public void seasonEndDatesFollowThePeriodUnit() throws Exception {
        chooseTickets(R.string.ticket_type_season, MONTHLY);
        // Each pair is a ticket and its expected end for a start on 2030-01-15. DAYS_30 counts the
        // start day, so 2030-01-15 plus 29 days gives 2030-02-13. MONTHLY gives 2030-02-14.
        // QUARTERLY is expected to end on the last day of March.
        String[][] ends = {{DAYS_30, "2030-02-13"}, {MONTHLY, "2030-02-14"}, {QUARTERLY, "2030-03-31"}};
        for (String[] ticket : ends) {
            waitForRow(ticket[0]);
            tap(screen, ticket[0]);
            tap(screen, R.string.ticket_buy_button);
            fillSeasonForm(LocalDate.of(2030, 1, 15), true);
            tap(screen, R.string.ticket_next);
            // The ticket name is the assertion message, so a failure names the ticket.
            assertEquals(ticket[0], ticket[1], shown(R.id.ticket_date_end_summary));
            // The first Back returns from the summary to the form, and the wait confirms it. The
            // second Back returns to the list for the next ticket.
            screen.onBackPressed();
            Ui.waitFor(() -> screen.findViewById(R.id.season_ticket_form_date_1) != null);
            screen.onBackPressed();
            Ui.idle();
        }
    }

    @Test
    public void buyingWithoutATicketOrWithAnIncompleteFormIsRefused() throws Exception {
        chooseTickets(R.string.ticket_type_season, MONTHLY);
        // Buying with nothing selected is refused with the choose_ticket alert.
        tap(screen, R.string.ticket_buy_button);
        assertEquals(screen.getString(R.string.choose_ticket), dialogMessage());
        tapInDialog("OK");

        tap(screen, MONTHLY);
        tap(screen, R.string.ticket_buy_button);
        fillSeasonForm(LocalDate.now(), false);
        tap(screen, R.string.ticket_next);
        // The unticked box makes the form incomplete, so the next step is refused with
        // fill_all_data.
        assertEquals(screen.getString(R.string.fill_all_data), dialogMessage());
        // After the refusal, the season form fragment is still attached under its tag.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("SeasonTicketForm"));
    }

    @Test
    public void ticketsThatFailToLoadAfterTheUserLeftTheirListAreDropped() throws Exception {
        menu = TicketSteps.logIn();
        tap(menu, R.string.navigation_drawer_buy_ticket);
        buy = started(menu, BuyTicketActivity.class);
        screen = buy.get();
        tap(screen, R.string.ticket_type_one_use);
        // the list's load held back until the user has gone back from it (Back closes the loading
        // dialog, then the list) and the server has stopped answering
        PausedExecutorService load = new PausedExecutorService();
        // AsyncTask work started after this runs only when the paused executor is told to.
        ShadowPausedAsyncTask.overrideExecutor(load);
        tap(screen, R.string.ticket_regular);
        // Back first closes the loading dialog, then leaves the ticket list.
        dialog().onBackPressed();
        screen.onBackPressed();
        // Stopping the server before the held load runs makes that load fail.
        StandInServer.stop();
        // The failed load runs only now, after the user has left the list.
        load.runAll();
        Ui.idle();
        // The fare choice is still shown, so the late failure did not bring back the list.
        assertNotNull(find(screen.getWindow().getDecorView(), screen.getString(R.string.ticket_regular)));
    }
}
