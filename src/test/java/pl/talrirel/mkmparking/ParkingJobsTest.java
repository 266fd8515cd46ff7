/*
 * Runs the parking screens in Robolectric against StandInServer: each test logs in before it runs,
 * and the server is stopped after it. Tests either drive the screens from the drawer or from a
 * vehicle row, or first create a paid parking directly through the server API and then check the
 * list, the summary and the payment screen. Prices are read from the intent handed to
 * PaymentActivity, in grosze. Ui.waitFor covers the server calls that price, save and stop.
 * Helpers at the end pick drawer items, confirm the server's after-midnight question and read the
 * amount.
 */
package pl.talrirel.mkmparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.talrirel.mkmparking.Steps.dialog;
import static pl.talrirel.mkmparking.Steps.text;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import pl.talrirel.mkm.MainMenuActivity;
import pl.talrirel.mkm.standin.server.StandInServer;
import pl.talrirel.mkm.testing.Ui;
import pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui.ParkingVehiclesListActivity;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingActivity;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.ui.ParkingSummaryActivity;
import pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle.AddEditVehicleActivity;
import pl.talrirel.mkmparking.payment.ui.PaymentActivity;

/** Parking jobs 24-29 through the app's screens against the stand-in server; zone A costs 4,00 zł an hour. */
@RunWith(RobolectricTestRunner.class)
public class ParkingJobsTest {

    /**
     * Name of the account's vehicle, used to find its row in every vehicle list.
     */
    private static final String CAR = "Mój samochód";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * API token of the logged-in account, set before every test and put into the paths of the
     * direct server calls.
     */
    private String token;

    @Before
    public void logIn() throws Exception {
        token = Steps.loggedIn();
    }

    /** Frees the port for tests run in another Robolectric sandbox, which cannot stop this server. */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void vehicleListsFromTheDrawer() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The drawer's parking entry and its vehicle entry open the same activity, with different
        // titles and row layouts.
        ParkingVehiclesListActivity parking = drawer(menu, R.id.nav_parkings);
        View row = Steps.row(parking, R.id.recycler_view, R.id.vehicle_name_text_view, CAR);
        assertEquals(app.getString(R.string.parking_vehicles_list_title), parking.getTitle().toString());
        assertEquals("ZK12345", text(row, R.id.registration_plate_text_view));
        // With the car not parked, the row offers all three parking modes.
        assertEquals("START-STOP|NA CZAS|ZA KWOTĘ", text(row, R.id.park_start_stop_button) + "|"
                + text(row, R.id.park_for_time_button) + "|" + text(row, R.id.park_for_amount_button));
        assertTrue(row.findViewById(R.id.park_for_amount_button).isShown());

        ParkingVehiclesListActivity vehicles = drawer(menu, R.id.nav_add_remove_vehicle);
        row = Steps.row(vehicles, R.id.recycler_view, R.id.vehicle_name_text_view, CAR);
        assertEquals(app.getString(R.string.add_delete_vehicles_list_title), vehicles.getTitle().toString());
        // In the add/remove list the rows hide their parking buttons and the screen offers an add
        // button instead.
        assertFalse(row.findViewById(R.id.buttons_layout).isShown());
        assertTrue(vehicles.findViewById(R.id.add_vehicle_button_no_icon).isShown());
    }

    @Test
    public void addEditAndDeleteAVehicle() throws Exception {
        // Built straight from the only-vehicles intent instead of through the drawer.
        ActivityController<ParkingVehiclesListActivity> list = Robolectric.buildActivity(ParkingVehiclesListActivity.class,
                ParkingVehiclesListActivity.createOnlyVehiclesListIntent(app)).setup();
        Steps.row(list.get(), R.id.recycler_view, R.id.vehicle_name_text_view, CAR);
        list.get().findViewById(R.id.add_vehicle_button_no_icon).performClick();
        AddEditVehicleActivity add = Steps.<AddEditVehicleActivity>opened(list.get()).get();
        assertEquals(app.getString(R.string.add_vehicle_title), add.getTitle().toString());
        // The plate is entered in lower case with a space; the list shows it upper case without
        // the space.
        save(add, "Auto Ani", "zk 777aa");

        // Pausing and resuming reloads the list, so the saved vehicle appears.
        list.pause().resume();
        View row = Steps.row(list.get(), R.id.recycler_view, R.id.vehicle_name_text_view, "Auto Ani");
        assertEquals("ZK777AA", text(row, R.id.registration_plate_text_view));
        row.findViewById(R.id.edit_vehicle_button).performClick();
        AddEditVehicleActivity edit = Steps.<AddEditVehicleActivity>opened(list.get()).get();
        assertEquals(app.getString(R.string.edit_vehicle_title), edit.getTitle().toString());
        assertEquals("Auto Ani", text(edit, R.id.vehicle_name_edit_text));
        // Only the name changes; the plate is given already in its saved form.
        save(edit, "Auto Anny", "ZK777AA");

        list.pause().resume();
        Steps.row(list.get(), R.id.recycler_view, R.id.vehicle_name_text_view, "Auto Anny")
                .findViewById(R.id.remove_vehicle_button).performClick();
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deletion is confirmed by its toast, then the list is left with a single row, the
        // account's car.
        Ui.waitFor(() -> app.getString(R.string.vehicle_has_been_deleted, "Auto Anny").equals(ShadowToast.getTextOfLatestToast()));
        Ui.waitFor(() -> ((android.support.v7.widget.RecyclerView) list.get().findViewById(R.id.recycler_view)).getChildCount() == 1);
    }

    /**
     * Fills in the form and confirms. The form finishing itself marks the save as done, after
     * which the latest toast must be the saved message.
     */
    private void save(AddEditVehicleActivity form, String name, String plate) {
        ((EditText) form.findViewById(R.id.vehicle_name_edit_text)).setText(name);
        ((EditText) form.findViewById(R.id.vehicle_registration_number_edit_text)).setText(plate);
        form.findViewById(R.id.confirm_button).performClick();
        Ui.waitFor(form::isFinishing);
        assertEquals(app.getString(R.string.vehicle_has_been_saved_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickAZone() throws Exception {
        StartParkingActivity start = Steps.startParking(R.id.park_for_time_button);
        // Zone A's minimum of 15 minutes is shown before any zone is picked.
        assertEquals("Minimalny czas parkowania: 15 min", text(start, R.id.minimal_time_text_view));
        start.findViewById(R.id.parking_zone_row).performClick();
        Ui.idle();
        // The zone picker is a DialogFragment found by its tag; its dialog holds the zone list.
        Dialog picker = ((DialogFragment) start.getSupportFragmentManager().findFragmentByTag("parking_zone_picker")).getDialog();
        Steps.row(picker.findViewById(R.id.recycler_view), R.id.parking_zone_name_text_view, "Strefa B – osiedla").performClick();
        Ui.idle();
        // Picking a row closes the picker and updates both the zone name and its minimum time.
        assertFalse(picker.isShowing());
        assertEquals("Strefa B – osiedla", text(start, R.id.parking_zone_name_text_view));
        assertEquals("Minimalny czas parkowania: 20 min", text(start, R.id.minimal_time_text_view));
    }

    @Test
    public void parkForATimePricedByTheServer() throws Exception {
        StartParkingActivity start = Steps.startParking(R.id.park_for_time_button);
        // Start stays disabled until a time is entered.
        assertFalse(start.findViewById(R.id.start_parking_button).isEnabled());
        ((EditText) start.findViewById(R.id.parking_time_minutes_edit_text)).setText("16");
        // 16 min at 4,00 zł an hour, rounded up: 1,07 zł
        Ui.waitFor(() -> "07".equals(text(start, R.id.amount_groszy_text_view)));
        // 16 × 400 gr / 60 = 106.67, rounded up to 107 grosze, shown split as 1 zł and 07 gr; the
        // minutes view repeats the 16 entered.
        assertEquals("1 16", text(start, R.id.amount_zloty_text_view) + " " + text(start, R.id.time_minutes_value_text_view));
        start.findViewById(R.id.start_parking_button).performClick();
        // The payment screen gets the priced amount in grosze.
        assertEquals(107, amountToPay(paymentScreen(start)));
    }

    @Test
    public void parkForAnAmountPricedByTheServer() throws Exception {
        StartParkingActivity start = Steps.startParking(R.id.park_for_amount_button);
        ((EditText) start.findViewById(R.id.parking_amount_edit_text)).setText("2,10");
        // 2,10 zł buys 31 min 30 s
        Ui.waitFor(() -> "31".equals(text(start, R.id.time_minutes_value_text_view)));
        // 210 gr × 60 / 400 gr an hour = 31.5 min, shown as 31 whole minutes, while the amount
        // stays split as 2 and 10.
        assertEquals("2 10", text(start, R.id.amount_zloty_text_view) + " " + text(start, R.id.amount_groszy_text_view));
        start.findViewById(R.id.start_parking_button).performClick();
        assertEquals(210, amountToPay(paymentScreen(start)));
    }

    @Test
    public void startStopPricedInTheDialogThenPaid() throws Exception {
        StartParkingActivity start = Steps.startParking(R.id.park_start_stop_button);
        // Start-stop takes no input. Starting shows a dialog priced up to midnight, so its amount
        // depends on the time of day and only its format is checked.
        start.findViewById(R.id.start_parking_button).performClick();
        Ui.waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        AlertDialog count = (AlertDialog) dialog();
        // priced until midnight; the price the payment carries may be a grosz lower, seconds later
        String amount = text(count, R.id.parking_amount_text_view);
        assertTrue(amount, amount.matches("\\d+,\\d\\d"));
        count.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaymentActivity payment = Steps.<PaymentActivity>opened(start).get();
        // Both amounts are compared in grosze after dropping the comma, allowed to differ by one
        // grosz.
        assertTrue(Math.abs(amountToPay(payment) - Integer.parseInt(amount.replace(",", ""))) <= 1);

        // After payment the start screen finishes, and the list shows the parking ending at the
        // next midnight, with the start-stop button selected.
        Steps.pay(payment, start);
        assertTrue(start.isFinishing());
        View row = Steps.row(Steps.parkingList().get(), R.id.recycler_view, R.id.vehicle_name_text_view, CAR);
        // The next local midnight in epoch seconds, times 1000 for Date, formatted as the row
        // shows it.
        String midnight = new SimpleDateFormat("dd-MM-yy HH:mm:ss").format(new Date(
                LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000L));
        assertEquals(app.getString(R.string.parking_details_exp_date) + midnight, text(row, R.id.parking_details));
        assertTrue(row.findViewById(R.id.park_start_stop_button).isSelected());
    }

    @Test
    public void status10QuestionAndItsForcedResend() throws Exception {
        StartParkingActivity start = Steps.startParking(R.id.park_for_time_button);
        ((EditText) start.findViewById(R.id.parking_time_hours_edit_text)).setText("24");
        Ui.waitFor(() -> start.findViewById(R.id.start_parking_button).isEnabled());
        assertEquals("24 96,00", text(start, R.id.time_hours_value_text_view) + " "
                + text(start, R.id.amount_zloty_text_view) + "," + text(start, R.id.amount_groszy_text_view));
        start.findViewById(R.id.start_parking_button).performClick();
        Ui.waitFor(ParkingJobsTest::pastMidnightAsked);
        assertTrue(shadowOf((AlertDialog) dialog()).getMessage().toString().contains("wykracza poza dzisiejszy okres płatny"));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the question opens payment with the full 9600 grosze.
        assertEquals(9600, amountToPay(Steps.<PaymentActivity>opened(start).get()));
    }

    @Test
    public void stopParkingFromTheSummary() throws Exception {
        // Mode 3 with price 210 is an amount parking of 2,10 zł, created and paid through the API.
        JsonObject parking = paidParking("\"mode_id\":3,\"price\":210");   // 2,10 zł
        // start and end come in epoch seconds and are turned into milliseconds for Date.
        Date begin = new Date(parking.get("start").getAsLong() * 1000L), end = new Date(parking.get("end").getAsLong() * 1000L);

        ActivityController<ParkingVehiclesListActivity> list = Steps.parkingList();
        View row = Steps.row(list.get(), R.id.recycler_view, R.id.vehicle_name_text_view, CAR);
        assertEquals(app.getString(R.string.parking_details_exp_date) + new SimpleDateFormat("dd-MM-yy HH:mm:ss").format(end),
                text(row, R.id.parking_details));
        // While parked, the time button is disabled and the amount button opens the summary.
        assertFalse(row.findViewById(R.id.park_for_time_button).isEnabled());
        row.findViewById(R.id.park_for_amount_button).performClick();
        ParkingSummaryActivity summary = Steps.<ParkingSummaryActivity>opened(list.get()).get();
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        // The price is formatted with String.format's default locale, which has to match the
        // summary's own formatting.
        assertEquals(hhmm.format(begin) + " " + hhmm.format(end) + " " + String.format("%.2f", 2.10f),
                text(summary, R.id.start_time_hour_minutes_text_view) + " " + text(summary, R.id.end_time_hour_minutes_text_view)
                        + " " + text(summary, R.id.price_text_view));

        summary.findViewById(R.id.prolong_parking_button).performClick();
        assertTrue(summary.isFinishing());
        // Prolong finishes the summary and starts the start screen.
        assertEquals(StartParkingActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());

        // A second summary is built from the same intent, since the first one is finishing.
        ParkingSummaryActivity again = Robolectric.buildActivity(ParkingSummaryActivity.class, summary.getIntent()).setup().get();
        again.findViewById(R.id.stop_parking_button).performClick();
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Ui.waitFor(again::isFinishing);
        // the 15 minutes' minimum is charged, the rest comes back
        String stopped = ShadowToast.getTextOfLatestToast();
        // 15 × 400 gr / 60 = 100 gr, that is 1,00 zł charged, and 2,10 − 1,00 = 1,10 zł returned.
        assertTrue(stopped, stopped.contains("0 h 15 min") && stopped.contains("1,00") && stopped.contains("1,10"));

        list.pause().resume();
        // Empty parking details mean the list no longer shows the car as parked.
        Ui.waitFor(() -> text(Steps.row(list.get(), R.id.recycler_view, R.id.vehicle_name_text_view, CAR), R.id.parking_details).isEmpty());
        row = Steps.row(list.get(), R.id.recycler_view, R.id.vehicle_name_text_view, CAR);
        assertTrue(row.findViewById(R.id.park_for_time_button).isEnabled());
        assertFalse(row.findViewById(R.id.park_for_amount_button).isSelected());
    }

    @Test
    public void aStopTheServerRefusesIsShownAndTheSummaryStays() throws Exception {
        // The same 2,10 zł amount parking, so the summary opens from the amount button.
        paidParking("\"mode_id\":3,\"price\":210");
        ActivityController<ParkingVehiclesListActivity> list = Steps.parkingList();
        Steps.row(list.get(), R.id.recycler_view, R.id.vehicle_name_text_view, CAR).findViewById(R.id.park_for_amount_button).performClick();
        ParkingSummaryActivity summary = Steps.<ParkingSummaryActivity>opened(list.get()).get();
        // meanwhile the parking is ended elsewhere, so the server answers that the car is not parked
        Steps.call("mkm_exit_park/" + token, "{\"vehicle_id\":\"" + vehicle().get("id").getAsString() + "\"}");
        summary.findViewById(R.id.stop_parking_button).performClick();
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The refusal shows cannot_stop_parking, and the summary stays open instead of finishing.
        Ui.waitFor(() -> app.getString(R.string.cannot_stop_parking).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(summary.isFinishing());
    }

    @Test
    public void prolongAPaidTimeParkingFromItsEnd() throws Exception {
        // Mode 2 with time 3600 is a paid one-hour time parking; end is its last epoch second.
        long end = paidParking("\"mode_id\":2,\"time\":3600").get("end").getAsLong();
        ActivityController<ParkingVehiclesListActivity> list = Steps.parkingList();
        Steps.row(list.get(), R.id.recycler_view, R.id.vehicle_name_text_view, CAR).findViewById(R.id.park_for_time_button).performClick();
        ParkingSummaryActivity summary = Steps.<ParkingSummaryActivity>opened(list.get()).get();
        summary.findViewById(R.id.prolong_parking_button).performClick();
        StartParkingActivity start = Steps.startScreen(summary);
        ((EditText) start.findViewById(R.id.parking_time_minutes_edit_text)).setText("30");
        Ui.waitFor(() -> start.findViewById(R.id.start_parking_button).isEnabled());
        start.findViewById(R.id.start_parking_button).performClick();
        // 30 more minutes for 2,00 zł, counted from the paid parking's end
        PaymentActivity payment = paymentScreen(start);
        // 30 × 400 gr / 60 = 200 grosze.
        assertEquals(200, amountToPay(payment));
        // The new end is the old end plus 1800 s, not now plus 30 minutes.
        Date newEnd = new Date((end + 1800) * 1000L);
        // The payment description ends with the new end time as HH:mm.
        assertTrue(payment.getIntent().getStringExtra("DESCRIPTION_ID").endsWith("do " + new SimpleDateFormat("HH:mm").format(newEnd)));

        Steps.pay(payment, start);
        list.pause().resume();
        Ui.waitFor(() -> (app.getString(R.string.parking_details_exp_date) + new SimpleDateFormat("dd-MM-yy HH:mm:ss").format(newEnd))
                .equals(text(Steps.row(list.get(), R.id.recycler_view, R.id.vehicle_name_text_view, CAR), R.id.parking_details)));
        // one parking, its amount grown by the 2,00 zł
        Steps.row(list.get(), R.id.recycler_view, R.id.vehicle_name_text_view, CAR).findViewById(R.id.park_for_time_button).performClick();
        // 4,00 zł for the first hour plus 2,00 zł gives 6,00 on the summary of the single parking.
        assertEquals(String.format("%.2f", 6f), text(Steps.<ParkingSummaryActivity>opened(list.get()).get(), R.id.price_text_view));
    }

    @Test
    public void zoneAndTariffAndStickerTexts() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Zone and tariff, like the sticker, opens a dialog, so drawer returns null and the dialog
        // is found by its fragment tag.
        drawer(menu, R.id.nav_zone_and_tariff);
        DialogFragment tariff = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("TextContentDialog");
        WebView web = tariff.getDialog().findViewById(R.id.webview);
        // The tariff text reaches the web view later, so the test waits until load data is
        // recorded.
        Ui.waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertEquals(app.getString(R.string.zone_and_tariff_dialog_title), text(tariff.getDialog(), R.id.title_text_view));
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Strefa A – Śródmieście</b>: 4,00 zł za godzinę"));
        // Dismissed so that the sticker dialog is the next one shown.
        tariff.dismiss();

        drawer(menu, R.id.nav_sticker);
        DialogFragment sticker = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("StickerContentDialog");
        TextView text = sticker.getDialog().findViewById(R.id.bottom_text_view);
        assertTrue(text.getText().toString().contains("umieść naklejkę informacyjną za przednią szybą"));
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        // Clicking the first URL span of the sticker text starts a view of its link.
        links[0].onClick(text);
        assertEquals("https://example.com/naklejka", shadowOf(menu).getNextStartedActivity().getDataString());
        // getNextStartedActivity removes the intent it returns, so a second null shows exactly one
        // activity was started.
        assertNull("the link opens once", shadowOf(menu).getNextStartedActivity());
    }

    /** Picks the drawer item; returns the screen it opened, or null for a dialog. */
    private static <T extends android.app.Activity> T drawer(MainMenuActivity menu, int item) throws Exception {
        // Calls the activity's listener directly with the menu item instead of tapping the drawer.
        menu.onNavigationItemSelected(((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().findItem(item));
        Ui.idle();
        // peek leaves the started intent in place for opened to take; null means the item showed a
        // dialog instead of a screen.
        return shadowOf(menu).peekNextStartedActivity() == null ? null : Steps.<T>opened(menu).get();
    }

    /** A paid parking of the demo car in zone A, made through the server API: its parking_data. */
    private JsonObject paidParking(String modeAndValue) throws Exception {
        // The mkm_park call, with force set to 1, returns a transaction that notifyPaid reports as
        // paid; the vehicle's parking_data then describes the parking.
        Steps.notifyPaid(Steps.call("mkm_park/" + token, "{\"vehicle_id\":\"" + vehicle().get("id").getAsString()
                + "\",\"zone_id\":1," + modeAndValue + ",\"force\":1}").getAsJsonObject("transaction"));
        return vehicle().getAsJsonObject("parking_data");
    }

    private JsonObject vehicle() throws Exception {
        // The first vehicle in the account's list, which is the car the screens show.
        return Steps.call("mkm_vehicles_list/" + token, null).getAsJsonArray("vehicles").get(0).getAsJsonObject();
    }

    private static int amountToPay(PaymentActivity payment) {
        // Zero if the intent carries no amount.
        return payment.getIntent().getIntExtra("AMOUNT_IN_GROSZ", 0);
    }

    /**
     * The payment screen the start screen opens. Late in the evening the parking ends after
     * midnight, and the server's question is confirmed first.
     */
    private static PaymentActivity paymentScreen(StartParkingActivity start) throws Exception {
        // Waits for whichever comes first: the start of the payment screen or the after-midnight
        // question.
        Ui.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null || pastMidnightAsked());
        if (pastMidnightAsked()) {
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return Steps.<PaymentActivity>opened(start).get();
    }

    private static boolean pastMidnightAsked() {
        // String.valueOf turns a missing message into text, so the startsWith check gets a string
        // in every case.
        return dialog() instanceof AlertDialog && dialog().isShowing()
                && String.valueOf(shadowOf((AlertDialog) dialog()).getMessage()).startsWith("Postój do");
    }
}
