package pl.talrirel.mkm.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static pl.talrirel.mkm.testing.Ui.backWithResult;
import static pl.talrirel.mkm.testing.Ui.started;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import pl.talrirel.mkm.MainMenuActivity;
import pl.talrirel.mkm.R;
import pl.talrirel.mkm.SplashActivity;
import pl.talrirel.mkm.login.LoginActivity;
import pl.talrirel.mkm.register.RegisterActivity;
import pl.talrirel.mkm.standin.server.StandInServer;
import pl.talrirel.mkm.testing.Ui;
import pl.talrirel.photoandcrop.CameraActivity;
import pl.talrirel.photoandcrop.MyCropActivity;

/** What a user does on the start, login, registration and profile screens. */
final class AccountSteps {

    static final String EMAIL = "jan.kowalski@example.com";
    static final String PASSWORD = "Haslo123";

    static {
        // On Android, URLConnection.getContent() hands image content over as its stream, which is
        // what Server.getImageFromUrl casts it to; the JVM hosting Robolectric makes an AWT image
        // source of it instead. Here it does as Android does (a factory can be set once per JVM).
        try {
            URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class in this JVM
        }
    }

    private AccountSteps() {
    }

    /** The login screen as the app opens it: the splash screen, then the screen it starts. */
    static LoginActivity loginScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<LoginActivity> login = started(splash, LoginActivity.class);
        assertNull("a second screen started", shadowOf(splash).getNextStartedActivity());
        return login.get();
    }

    /** The user with PIN 1234 opens the app again and taps "log in"; ends on the PIN step after the token check. */
    static LoginActivity pinScreen() {
        logIn("1234");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_button).performClick();
        Ui.idle();
        settled();
        return login;
    }

    /** "Zarejestruj" on the login screen; waits for the registration's info and rules step. */
    static RegisterActivity registration(LoginActivity login) {
        login.findViewById(R.id.register_button).performClick();
        RegisterActivity register = started(login, RegisterActivity.class).get();
        Ui.waitFor(() -> register.findViewById(R.id.register_rules_checkbox) != null);
        return register;
    }

    /** Login button, e-mail and password, "log in"; ends on the create-PIN step. */
    static void logInByEmail(LoginActivity login, String email, String password) {
        login.findViewById(R.id.login_button).performClick();
        Ui.idle();
        type(login.findViewById(R.id.login_email), email);
        type(login.findViewById(R.id.login_password), password);
        tap(login, login.getString(R.string.login_next));
    }

    /** From the app's start with the demo account: e-mail login, the PIN (or none) and the main menu. */
    static ActivityController<MainMenuActivity> logIn(String pin) {
        LoginActivity login = loginScreen();
        logInByEmail(login, EMAIL, PASSWORD);
        Ui.waitFor(() -> login.findViewById(R.id.login_create_pin_ok) != null);
        if (pin != null) {
            type(login.findViewById(R.id.login_create_pin), pin);
            type(login.findViewById(R.id.login_create_pin2), pin);
        }
        login.findViewById(R.id.login_create_pin_ok).performClick();
        Ui.idle();
        return started(login, MainMenuActivity.class);
    }

    /** Chooses an item of the main menu's drawer. */
    static void drawer(MainMenuActivity menu, int item) {
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Ui.idle();
    }

    /**
     * A slow server: it answers one call at a time, and another thread keeps it busy until the
     * returned latch is counted down (5 s at most).
     */
    static CountDownLatch holdServer(StandInServer server) throws InterruptedException {
        CountDownLatch release = new CountDownLatch(1), held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (server) {
                held.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        held.await();
        return release;
    }

    /** Waits until no dialog (a progress dialog of a server call, say) is showing. */
    static void settled() {
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The user taps a field and types into it key by key (the forms filter each key); the field
     * keeps the focus until another is tapped.
     */
    static void type(View field, String text) {
        field.requestFocus();
        ((EditText) field).setText("");
        for (char c : text.toCharArray()) ((EditText) field).append(String.valueOf(c));
    }

    /** Types into the form field with this name (the forms tag each field with its name). */
    static void typeInto(Activity screen, String name, String text) {
        View field = screen.getWindow().getDecorView().findViewWithTag(name);
        assertNotNull("no field " + name, field);
        type(field, text);
    }

    /** A new user's answers to the text fields of the stand-in server's registration form. */
    static Map<String, String> newUser() {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("User.first_name", "Anna");
        form.put("User.last_name", "Zielińska");
        form.put("UserDetails.pesel", "92071512346");
        form.put("User.login", "48601234567");
        form.put("User.password", "Tajne123");
        form.put("User.confirm_password", "Tajne123");
        form.put("UserDetails.email", "anna.zielinska@example.com");
        form.put("UserDetails.email_r", "anna.zielinska@example.com");
        form.put("UserDetails.street", "Morska");
        form.put("UserDetails.flat_nr", "5");
        form.put("UserDetails.postal_code", "75001");
        form.put("UserDetails.city", "Koszalin");
        return form;
    }

    /** Fills the registration form's text fields and birth date; ticks the data-processing consent once. */
    static void fillIn(Activity register, Map<String, String> answers) {
        View birthDate = register.getWindow().getDecorView().findViewWithTag("UserDetails.birth_date");
        if (((TextView) birthDate).length() == 0) pickDate(birthDate, 1992, 7, 15);
        for (Map.Entry<String, String> answer : answers.entrySet()) typeInto(register, answer.getKey(), answer.getValue());
        CheckBox consent = register.getWindow().getDecorView().findViewWithTag("UserDetails.personal_data");
        if (!consent.isChecked()) consent.performClick();
    }

    /** Taps a date field and sets the date in the picker it opens. */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        Ui.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    /** The photo button, "take a photo" in its menu, the camera and the crop screen, which pause the screen. */
    static void takePhoto(Activity screen, View photoButton) {
        photoButton.performClick();
        Ui.idle();
        tapInPopup(screen, screen.getString(R.string.menu_photo_take));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        for (Class<? extends Activity> step : java.util.Arrays.asList(CameraActivity.class, MyCropActivity.class)) {
            backWithResult(screen, started(screen, step).get());
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        Ui.idle();
    }

    private static void tapInPopup(Activity screen, String text) {
        View item = inPopup(screen, text);
        if (item == null) fail("no pop-up shows \"" + text + "\"");
        click(item);
    }

    /** The view with this text in a pop-up window over the screen, or null. */
    static View inPopup(Activity screen, String text) {
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getWindowManager());
        for (View window : windows.getViews()) {
            View item = find(window, text);
            if (item != null) return item;
        }
        return null;
    }

    /** The message of the alert now shown (waiting for it), closed with its OK button. */
    static String alert() {
        Ui.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        tap(dialog.getWindow().getDecorView(), "OK");
        return message;
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown view with this text: its clickable holder, or its row of a list. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows \"" + text + "\"", view);
        click(view);
    }

    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        Ui.idle();
    }

    /** The shown text view with exactly this text, rows of lists laid out first; null if none. */
    static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof AdapterView) shadowOf((AdapterView<?>) v).populateItems();
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the form field with this name, or null while the form is not shown. */
    static String field(Activity screen, String name) {
        View field = screen.getWindow().getDecorView().findViewWithTag(name);
        return field instanceof TextView ? ((TextView) field).getText().toString() : null;
    }
}
