package pl.talrirel.mkmparking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import pl.talrirel.mkm.standin.server.StandInServer;
import pl.talrirel.mkm.testing.Ui;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui.ParkingVehiclesListActivity;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingActivity;
import pl.talrirel.mkmparking.payment.ui.PaymentActivity;

/** Steps shared by the parking and pool tests: the logged-in user, server calls, started screens. */
final class Steps {

    static final String SERVER = "http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/";

    private Steps() {
    }

    /** A fresh server and the demo user's token, stored where the app's login stores it. */
    static String loggedIn() throws Exception {
        Ui.freshServer();
        String token = call("mkm_login/1/", "{\"email\":\"jan.kowalski@example.com\",\"password\":\"Haslo123\"}")
                .get("token").getAsString();
        ParkingApp.getApp().getAppComponent().getAppPreferences().setUserToken(token);
        return token;
    }

    /** POSTs the JSON (GET when null) to the server's API and returns its answer. */
    static JsonObject call(String path, String json) throws Exception {
        return new JsonParser().parse(http(SERVER + "api/" + path, json, "application/json")).getAsJsonObject();
    }

    private static String http(String url, String body, String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
             Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** The screen the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> opened(Activity from) throws Exception {
        Ui.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Test-side payment, the only way one succeeds: the server gets Przelewy24's status
     * notification and the payment screen a successful transfer. The caller gets the result.
     */
    static void pay(PaymentActivity payment, Activity caller) throws Exception {
        notifyPaid(payment.getIntent().getIntExtra("TRANSACTION_ID", 0), payment.getIntent().getIntExtra("AMOUNT_IN_GROSZ", 0));
        Intent transfer = startTransfer(payment);
        shadowOf(payment).receiveResult(transfer, Activity.RESULT_OK,
                new Intent().putExtra("pl.przelewy24.p24lib.transfer.SUCCESS", true));
        Ui.idle();
        Ui.backWithResult(caller, payment);
    }

    /** Przelewy24's status notification, which marks the transaction paid on the server. */
    static void notifyPaid(int transactionId, int amount) throws Exception {
        assertEquals("OK", http(SERVER + "api_przelewy24/mkmCallback",
                "p24_session_id=" + transactionId + "&p24_amount=" + amount, "application/x-www-form-urlencoded"));
    }

    /** The same for a transaction as the server's answer to a purchase gives it. */
    static void notifyPaid(JsonObject transaction) throws Exception {
        notifyPaid(transaction.get("transactionId").getAsInt(), transaction.get("amount").getAsInt());
    }

    /** Confirms the Przelewy24 choice on the payment screen and returns the transfer screen's intent. */
    static Intent startTransfer(PaymentActivity payment) {
        payment.findViewById(R.id.przelewy24_payment).performClick();
        payment.findViewById(R.id.confirm_button).performClick();
        Ui.idle();
        return shadowOf(payment).getNextStartedActivity();
    }


    /** The vehicles list with the parking buttons, as the main menu opens it. */
    static ActivityController<ParkingVehiclesListActivity> parkingList() {
        return Robolectric.buildActivity(ParkingVehiclesListActivity.class,
                ParkingVehiclesListActivity.createVehiclesWithParkingListIntent(RuntimeEnvironment.getApplication())).setup();
    }

    /** The start screen a mode button of the demo car opens, once its default zone is loaded. */
    static StartParkingActivity startParking(int modeButton) throws Exception {
        ParkingVehiclesListActivity list = parkingList().get();
        row(list, R.id.recycler_view, R.id.vehicle_name_text_view, "Mój samochód").findViewById(modeButton).performClick();
        return startScreen(list);
    }

    /** The start screen the given one opened, once its default zone is loaded. */
    static StartParkingActivity startScreen(Activity from) throws Exception {
        StartParkingActivity start = Steps.<StartParkingActivity>opened(from).get();
        Ui.waitFor(() -> "Strefa A – Śródmieście".equals(text(start, R.id.parking_zone_name_text_view)));
        return start;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row of a list that shows the text in the view with the id, waiting for it. */
    static View row(Activity screen, int listId, int textId, String text) {
        return row(screen.findViewById(listId), textId, text);
    }

    static View row(RecyclerView list, int textId, String text) {
        View[] found = new View[1];
        Ui.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text.equals(text(list.getChildAt(i), textId))) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }
}
