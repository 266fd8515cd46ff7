/*
 * Drives the parking module's activities against StandInServer after Steps.loggedIn() has set up a
 * session. The tests cover the start-parking screen by amount and by time, the option grid under
 * Polish resources, the vehicle form through server validation, the vehicle limit and a dead
 * server, an unknown token that ends the session, and screens paused in the middle of a load. The
 * token is kept so that some tests can call the API directly. Each test stops the server
 * afterwards.
 */
package pl.talrirel.mkmparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.talrirel.mkmparking.Steps.text;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import pl.talrirel.mkm.standin.server.StandInServer;
import pl.talrirel.mkm.testing.Ui;
import pl.talrirel.mkmparking.core.preferences.AppPreferences;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui.ParkingVehiclesListActivity;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingActivity;
import pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle.AddEditVehicleActivity;

/** The rules the parking jobs rest on: entries, formatting, the statuses shown. Zone A: 4,00 zł an hour, 15 min at least. */
@RunWith(RobolectricTestRunner.class)
public class ParkingRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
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
    public void typedAmountsBecomeGroszWithoutLosingOne() throws Exception {
        // Steps.startParking returns the start screen opened through the given button, here the
        // pay-by-amount mode.
        StartParkingActivity start = Steps.startParking(R.id.park_for_amount_button);
        EditText amount = start.findViewById(R.id.parking_amount_edit_text);
        // Worked case at 4,00 zł an hour: 1,05 zł buys 15.75 minutes, which is shown as 1 zł, 5 gr
        // and 15 min. Parsing 1,05 through a float and multiplying by 100 could give 104 grosz,
        // which would show 4 instead of 5.
        amount.setText("1,05");
        // The grosz field is the signal that the new amount has been applied. The other fields are
        // read only after it changes.
        Ui.waitFor(() -> "5".equals(text(start, R.id.amount_groszy_text_view)));
        assertEquals("1 15", text(start, R.id.amount_zloty_text_view) + " " + text(start, R.id.time_minutes_value_text_view));
        // A dot separator is accepted as well as a comma. 4,10 zł / 4,00 zł per hour = 1.025 h =
        // 61.5 min, which is shown as 1 h 01 min.
        amount.setText("4.10");
        Ui.waitFor(() -> "10".equals(text(start, R.id.amount_groszy_text_view)));
        assertEquals("4 1 01", text(start, R.id.amount_zloty_text_view) + " " + text(start, R.id.time_hours_value_text_view)
                + " " + text(start, R.id.time_minutes_value_text_view));
        // below the zone's 1,00 zł nothing is priced and nothing can start
        amount.setText("0,99");
        assertTrue(start.findViewById(R.id.select_amount_header).isShown());
        assertFalse(start.findViewById(R.id.start_parking_button).isEnabled());
    }

    @Test
    public void aTimeBelowTheZoneMinimumIsRefused() throws Exception {
        StartParkingActivity start = Steps.startParking(R.id.park_for_time_button);
        ((EditText) start.findViewById(R.id.parking_time_minutes_edit_text)).setText("14");
        // Unlike the amount test, there is no value to wait for. Draining pending work once is
        // enough before checking that the input was refused.
        Ui.idle();
        // A refused time leaves the prompt header visible and the selected-time header hidden.
        assertTrue(start.findViewById(R.id.select_time_header).isShown());
        assertFalse(start.findViewById(R.id.selected_time_header).isShown());
        assertFalse(start.findViewById(R.id.start_parking_button).isEnabled());
    }

    @Test
    @Config(qualifiers = "pl")
    public void optionButtonsNameTheirUnitsInPolish() throws Exception {
        // Each label is the number, a newline, then the unit in upper case with Polish plural
        // forms: 1 takes GODZINA and ZŁOTY, 2–4 take GODZINY and ZŁOTE, and 5 or more take GODZIN
        // and ZŁOTYCH. The pl qualifier forces the Polish resources.
        assertEquals(Arrays.asList("15\nMINUT", "30\nMINUT", "1\nGODZINA", "2\nGODZINY", "3\nGODZINY", "4\nGODZINY",
                "6\nGODZIN", "8\nGODZIN"), options(Steps.startParking(R.id.park_for_time_button), R.id.time_option_checkbox));
        assertEquals(Arrays.asList("1\nZŁOTY", "2\nZŁOTE", "3\nZŁOTE", "5\nZŁOTYCH", "8\nZŁOTYCH", "10\nZŁOTYCH",
                "15\nZŁOTYCH", "20\nZŁOTYCH"), options(Steps.startParking(R.id.park_for_amount_button), R.id.price_option_checkbox));
    }

    /**
     * Reads the checkbox text of each child currently attached to the grid, in layout order.
     * RecyclerView only attaches views that are laid out, so a full list of eight depends on every
     * option fitting on screen.
     */
    private static List<String> options(StartParkingActivity start, int checkbox) {
        RecyclerView grid = start.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(text(grid.getChildAt(i), checkbox));
        }
        return texts;
    }

    @Test
    public void vehicleFormShowsWhatTheServerAnswers() throws Exception {
        // Four cars are saved straight through the API. Together with whatever the logged-in
        // account already holds, the valid save below then goes over the limit.
        for (String plate : new String[]{"ZK10001", "ZK10002", "ZK10003", "ZK10004"}) {
            Steps.call("mkm_vehicle_save/" + token, "{\"name\":\"Auto\",\"registration_number\":\"" + plate + "\"}");
        }
        AddEditVehicleActivity form = Robolectric.buildActivity(AddEditVehicleActivity.class,
                AddEditVehicleActivity.newVehicleIntent(app)).setup().get();
        EditText name = form.findViewById(R.id.vehicle_name_edit_text);
        EditText plate = form.findViewById(R.id.vehicle_registration_number_edit_text);
        // an empty name and a wrong plate: the server's messages under the fields
        plate.setText("12");
        form.findViewById(R.id.confirm_button).performClick();
        Ui.waitFor(() -> name.getError() != null);
        // Both errors are joined with "|" so that one assertion shows both if either is wrong.
        assertEquals("Podaj nazwę pojazdu.|Nieprawidłowy numer rejestracyjny.", name.getError() + "|" + plate.getError());
        // a sixth car is over the limit
        name.setText("Auto szóste");
        plate.setText("ZK20000");
        form.findViewById(R.id.confirm_button).performClick();
        // The limit is reported as a toast with the app's string, not as a field error.
        Ui.waitFor(() -> app.getString(R.string.cannot_add_more_vehicles_message).equals(ShadowToast.getTextOfLatestToast()));
        // no server: the error, and the form can be sent again
        StandInServer.stop();
        form.findViewById(R.id.confirm_button).performClick();
        Ui.waitFor(() -> app.getString(R.string.cannot_save_vehicle_message).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.findViewById(R.id.confirm_button).isEnabled() && name.isEnabled());
        // The failed save must not close the form.
        assertFalse(form.isFinishing());
    }

    @Test
    public void anUnknownTokenEndsTheSession() throws Exception {
        AppPreferences preferences = ParkingApp.getApp().getAppComponent().getAppPreferences();
        // A token the server does not recognise, stored as if it came from an earlier login.
        preferences.setUserToken("wygasly");
        ParkingVehiclesListActivity list = Steps.parkingList().get();
        // The list closes itself once the server rejects the token.
        Ui.waitFor(list::isFinishing);
        // The message has a non-breaking space before "ponownie", so the toast text must match it
        // exactly.
        assertEquals("Nieprawidłowy token użytkownika. Zaloguj się\u00A0ponownie.", ShadowToast.getTextOfLatestToast());
        // The rejected token is also cleared from preferences.
        assertFalse(preferences.hasUserToken());
    }

    @Test
    public void aLoadCutShortByAPauseIsMadeAgain() throws Exception {
        // The controller stops at resume, before visible(), so that pause() can interrupt the load
        // begun at start-up.
        ActivityController<ParkingVehiclesListActivity> list = Robolectric.buildActivity(ParkingVehiclesListActivity.class,
                ParkingVehiclesListActivity.createVehiclesWithParkingListIntent(app)).create().start().resume();
        // The row below is only found if the list loads again after this pause and resume.
        list.pause().resume().visible();
        Steps.row(list.get(), R.id.recycler_view, R.id.vehicle_name_text_view, "Mój samochód")
                .findViewById(R.id.park_for_time_button).performClick();
        // The start screen is built from the intent the row's park-for-time button started.
        ActivityController<StartParkingActivity> start = Robolectric.buildActivity(StartParkingActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).create().start().resume();
        // The zone name is waited on after this second pause and resume, so it only appears if the
        // interrupted load runs again.
        start.pause().resume();
        Ui.waitFor(() -> "Strefa A – Śródmieście".equals(text(start.get(), R.id.parking_zone_name_text_view)));
    }
}
