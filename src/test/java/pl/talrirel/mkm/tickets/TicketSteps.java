package pl.talrirel.mkm.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import pl.talrirel.mkm.MainMenuActivity;
import pl.talrirel.mkm.R;
import pl.talrirel.mkm.SplashActivity;
import pl.talrirel.mkm.login.LoginActivity;
import pl.talrirel.mkm.testing.Ui;
import pl.talrirel.mkm.utils.ConfigManager;

/** What a user does on the screens, shared by the ticket tests. */
final class TicketSteps {

    private TicketSteps() {
    }

    /** From the app's start with the demo account: splash, e-mail login, PIN skipped, main menu. */
    static MainMenuActivity logIn() throws Exception {
        Ui.freshServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.login_button).performClick();
        Ui.idle();
        ((EditText) login.findViewById(R.id.login_email)).setText("jan.kowalski@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("Haslo123");
        tap(login.getSupportFragmentManager().findFragmentByTag("EmailLogin").getView(), login.getString(R.string.login_next));
        Ui.waitFor(() -> login.findViewById(R.id.login_create_pin_ok) != null);
        tap(login, R.string.skip);
        return Robolectric.buildActivity(MainMenuActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Lets the screens finish their server calls (AsyncTasks and what their results start), so
     * none is left to answer into the next test.
     */
    static void settle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 3; ) {
            Ui.waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
            Ui.idle();
            quiet = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }



    static void tap(Activity activity, int text) {
        tap(activity, activity.getString(text));
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view showing the text: its clickable holder, or its row of a list. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows \"" + text + "\"", view);
        click(view);
    }

    static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        Ui.idle();
    }

    /**
     * The shown text view with exactly this text (or an icon labelled so), else the shown group whose texts read so (a
     * label split over lines); rows of lists laid out first. Null if none.
     */
    static View find(View root, String text) {
        layOutLists(root);
        View found = findIn(root, text, false);
        return found != null ? found : findIn(root, text, true);
    }

    private static void layOutLists(View v) {
        if (v instanceof AdapterView) {
            shadowOf((AdapterView<?>) v).populateItems();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) layOutLists(((ViewGroup) v).getChildAt(i));
        }
    }

    private static View findIn(View v, String text, boolean groups) {
        if (!v.isShown()) return null;
        if (groups ? v instanceof ViewGroup && text.equals(Ui.texts(v).trim()) : text.equals(String.valueOf(v.getContentDescription()))
                || v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findIn(((ViewGroup) v).getChildAt(i), text, groups);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list that shows the text. */
    static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull("no row shows \"" + text + "\"", v);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** The ticket count shown in a group header of the ticket list. */
    static String groupCount(Activity list, int group) {
        View header = find(list.getWindow().getDecorView(), list.getString(group));
        if (header == null) return null;
        while (!(header.getParent() instanceof AdapterView)) header = (View) header.getParent();
        return ((TextView) header.findViewById(R.id.list_ticket_count)).getText().toString();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return dialog;
    }

    static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void tapInDialog(String text) {
        tap(dialog().getWindow().getDecorView(), text);
    }

    /** A POST to the stand-in server's API, as another client of it sends it; the answer. */
    static String post(String path, String json) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(ConfigManager.getApiUrl() + path).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = post.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = post.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Przelewy24's status notification for the transfer the app started, sent as Przelewy24 sends
     * it: the session id and amount posted to the status URL the app gave.
     */
    static void przelewy24Notifies(Intent transfer) throws Exception {
        Serializable direct = null;
        for (String key : transfer.getExtras().keySet()) {
            if (transfer.getSerializableExtra(key) != null) direct = transfer.getSerializableExtra(key);
        }
        Object params = ReflectionHelpers.callInstanceMethod(direct, "getTransactionParams");
        String form = "p24_session_id=" + ReflectionHelpers.getField(params, "sessionId")
                + "&p24_amount=" + ReflectionHelpers.getField(params, "amount");
        HttpURLConnection post = (HttpURLConnection) new URL(ReflectionHelpers.getField(params, "urlStatus")).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
    }
}
