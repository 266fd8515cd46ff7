/*
 * Checks what each account form validates and which message the user gets: e-mail login, PIN
 * creation and PIN login, password recovery, and the registration and profile forms. It also
 * checks that a renewed token reaches the parking module. Most checks go through submit, which
 * types pairs of field ids and texts, taps a labelled button and returns the alert, so each
 * assertion compares a string resource with what is shown. Some tests stop the StandInServer, or
 * call Ui.freshServer again in the middle of a test, to reach the server-error and unknown-token
 * paths.
 */
package pl.talrirel.mkm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.talrirel.mkm.account.AccountSteps.EMAIL;
import static pl.talrirel.mkm.account.AccountSteps.PASSWORD;
import static pl.talrirel.mkm.account.AccountSteps.alert;
import static pl.talrirel.mkm.account.AccountSteps.drawer;
import static pl.talrirel.mkm.account.AccountSteps.field;
import static pl.talrirel.mkm.account.AccountSteps.fillIn;
import static pl.talrirel.mkm.account.AccountSteps.inPopup;
import static pl.talrirel.mkm.account.AccountSteps.logIn;
import static pl.talrirel.mkm.account.AccountSteps.logInByEmail;
import static pl.talrirel.mkm.account.AccountSteps.loginScreen;
import static pl.talrirel.mkm.account.AccountSteps.newUser;
import static pl.talrirel.mkm.account.AccountSteps.pinScreen;
import static pl.talrirel.mkm.account.AccountSteps.registration;
import static pl.talrirel.mkm.account.AccountSteps.settled;
import static pl.talrirel.mkm.testing.Ui.started;
import static pl.talrirel.mkm.account.AccountSteps.tap;
import static pl.talrirel.mkm.account.AccountSteps.type;
import static pl.talrirel.mkm.account.AccountSteps.typeInto;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import pl.talrirel.mkm.MainMenuActivity;
import pl.talrirel.mkm.R;
import pl.talrirel.mkm.api.MKMAccountManager;
import pl.talrirel.mkm.api.MKMAuthenticator;
import pl.talrirel.mkm.login.LoginActivity;
import pl.talrirel.mkm.register.RegisterActivity;
import pl.talrirel.mkm.standin.server.StandInServer;
import pl.talrirel.mkm.testing.ShadowAccountManagerByFeatures;
import pl.talrirel.mkm.testing.Ui;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkm.utils.user.UserPreferences;
import pl.talrirel.mkmparking.app.ParkingApp;

/** The rules the account jobs rest on: what each form checks and what the user is told. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAccountManagerByFeatures.class)
public class AccountRulesTest {

    /** Types into the fields, taps the button and returns the alert that follows. */
    private static String submit(Activity screen, int button, Object... fieldsAndTexts) {
        // fieldsAndTexts alternates a view id and its text, so its length must be even. For
        // example, (login_email, "a", login_password, "b") types into two fields. An odd length
        // throws ArrayIndexOutOfBoundsException, and a swapped pair throws ClassCastException.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            type(screen.findViewById((Integer) fieldsAndTexts[i]), (String) fieldsAndTexts[i + 1]);
        }
        tap(screen, screen.getString(button));
        // The alert is read right after the tap, with no waiting step in between.
        return alert();
    }

    private static String logInAs(LoginActivity login, String email, String password) {
        // The login form's e-mail and password fields are filled and its "next" label is tapped.
        return submit(login, R.string.login_next, R.id.login_email, email, R.id.login_password, password);
    }

    @Test
    public void emailLoginChecksTheAddressAndTellsWhyTheServerRefuses() throws Exception {
        Ui.freshServer();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_button).performClick();
        Ui.idle();
        // An empty address gives invalid_email. A known address with a wrong password, an unknown
        // address, an inactive account and a rejected registration each get their own message.
        assertEquals(login.getString(R.string.invalid_email), logInAs(login, "", PASSWORD));
        assertEquals(login.getString(R.string.invalid_password_for_email), logInAs(login, EMAIL, "Haslo124"));
        assertEquals(login.getString(R.string.email_not_exist), logInAs(login, "nikt@example.com", PASSWORD));
        assertEquals(login.getString(R.string.account_not_active), logInAs(login, "nieaktywny@example.com", PASSWORD));
        assertEquals(login.getString(R.string.registration_rejected), logInAs(login, "odrzucony@example.com", PASSWORD));
        StandInServer.stop();
        // With the server stopped, the message is server_error formatted with "EMPTY". No account
        // may be saved after any of these failures.
        assertEquals(login.getString(R.string.server_error, "EMPTY"), logInAs(login, EMAIL, PASSWORD));
        assertFalse(MKMAccountManager.isAccountAvailable(login));
    }

    @Test
    public void aPinIsTwiceTheSameFourDigitsOrNoneAndTheMenuTurnsANonePinBackOn() throws Exception {
        Ui.freshServer();
        LoginActivity login = loginScreen();
        logInByEmail(login, EMAIL, PASSWORD);
        Ui.waitFor(() -> login.findViewById(R.id.login_create_pin_ok) != null);
        int pin = R.id.login_create_pin, again = R.id.login_create_pin2;
        // Two different PINs give pin_dont_match. Two equal three-digit PINs give invalid_pin,
        // because a PIN must be four digits.
        assertEquals(login.getString(R.string.pin_dont_match), submit(login, R.string.ok, pin, "1234", again, "4321"));
        assertEquals(login.getString(R.string.invalid_pin), submit(login, R.string.ok, pin, "123", again, "123"));
        // Both fields are cleared before skip, so the menu opens with no PIN and reports the PIN
        // as disabled.
        type(login.findViewById(pin), "");
        type(login.findViewById(again), "");
        tap(login, login.getString(R.string.skip));
        MainMenuActivity menu = started(login, MainMenuActivity.class).get();
        assertFalse(UserPreferences.isPinEnabled(menu));

        drawer(menu, R.id.nav_change_pin);
        LoginActivity change = started(menu, LoginActivity.class).get();
        // With no PIN enabled, change-PIN goes straight to the create step without asking for a
        // current PIN, unlike changeThePinFromTheMenu.
        type(change.findViewById(pin), "2468");
        type(change.findViewById(again), "2468");
        tap(change, change.getString(R.string.ok));
        started(change, MainMenuActivity.class);
        assertTrue(UserPreferences.isPinEnabled(change));
        // Setting a PIN this way turns the PIN back on and stores 2468 under Tools.sha1.
        assertTrue(UserPreferences.checkPin(change, Tools.sha1("2468")));
    }

    @Test
    public void pinLoginRefusesAWrongPinAndATokenTheServerNoLongerKnows() throws Exception {
        Ui.freshServer();
        LoginActivity login = pinScreen();
        // A wrong PIN, 0000, on the PIN screen gives wrong_pin.
        assertEquals(login.getString(R.string.wrong_pin), submit(login, R.string.ok, R.id.login_pin, "0000"));

        // Ui.freshServer is called again while the account created through pinScreen stays on the
        // device, so its token is one the server no longer knows.
        Ui.freshServer();
        AccountManager accounts = AccountManager.get(login);
        // Index 0 takes the app's first account. It throws if no account of the package's type
        // exists.
        Account account = accounts.getAccountsByType(login.getString(R.string.package_name))[0];
        LoginActivity later = loginScreen();
        later.findViewById(R.id.login_button).performClick();
        Ui.idle();
        settled();
        // After the token check, the cached token must be gone. A PIN login then ends with
        // email_not_exist, back on the e-mail form, with the account removed.
        assertNull(accounts.peekAuthToken(account, MKMAuthenticator.AUTH_TOKEN_TYPE));
        assertEquals(later.getString(R.string.email_not_exist), submit(later, R.string.ok, R.id.login_pin, "1234"));
        assertNotNull(later.findViewById(R.id.login_email));
        assertFalse(MKMAccountManager.isAccountAvailable(later));
    }

    @Test
    public void aSilentReloginAlsoRenewsTheParkingModulesToken() throws Exception {
        Ui.freshServer();
        MainMenuActivity menu = logIn(null).get();
        AccountManager accounts = AccountManager.get(menu);
        Account account = accounts.getAccountsByType(menu.getString(R.string.package_name))[0];
        // The cached token is invalidated first so that getAuthToken has to obtain a new one. The
        // authenticator is called directly, with a null response and null options.
        MKMAccountManager.invalidateAuthToken(menu, accounts.peekAuthToken(account, MKMAuthenticator.AUTH_TOKEN_TYPE));
        // What AccountManager asks the app's authenticator for once the token is gone.
        Bundle answer = new MKMAuthenticator(menu).getAuthToken(null, account, MKMAuthenticator.AUTH_TOKEN_TYPE, null);
        String renewed = answer.getString(AccountManager.KEY_AUTHTOKEN);
        assertNotNull(renewed);
        // The renewed token must equal the user token stored in the parking module's preferences.
        assertEquals(renewed, ParkingApp.getApp().getAppComponent().getAppPreferences().getUserToken());
    }

    @Test
    public void passwordRecoveryChecksTheAddressTheOneTimePasswordAndTheNewPassword() throws Exception {
        StandInServer server = Ui.freshServer();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_button).performClick();
        Ui.idle();
        tap(login, login.getString(R.string.forgot_password));
        int email = R.id.recover_email, send = R.string.recover_send, confirm = R.string.recover_confirm;
        // An address without a domain gives invalid_email, and an unknown address gives
        // email_not_exist. Only then is the real address sent.
        assertEquals(login.getString(R.string.invalid_email), submit(login, send, email, "jan.kowalski"));
        assertEquals(login.getString(R.string.email_not_exist), submit(login, send, email, "nikt@example.com"));
        type(login.findViewById(email), EMAIL);
        tap(login, login.getString(send));
        Ui.waitFor(() -> login.findViewById(R.id.recover_temp_password) != null);
        // A one-time password the server did not issue, 12345, gives invalid_one_time_password and
        // keeps the recovery on that step.
        assertEquals(login.getString(R.string.invalid_one_time_password),
                submit(login, confirm, R.id.recover_temp_password, "12345"));
        type(login.findViewById(R.id.recover_temp_password), server.oneTimePassword(EMAIL));
        tap(login, login.getString(confirm));
        Ui.waitFor(() -> login.findViewById(R.id.recover_new_password) != null);
        int first = R.id.recover_new_password, second = R.id.recover_new_password2;
        assertEquals(login.getString(R.string.password_dont_match), submit(login, confirm, first, "NoweHaslo1", second, "NoweHaslo2"));
        // Different passwords give password_dont_match. The all-lowercase password without a digit
        // gives unsecure_password, while NoweHaslo1 passes.
        assertEquals(login.getString(R.string.unsecure_password), submit(login, confirm, first, "nowehaslo", second, "nowehaslo"));
    }

    @Test
    public void theRegistrationFormNamesTheFirstMistake() throws Exception {
        Ui.freshServer();
        LoginActivity login = loginScreen();
        RegisterActivity register = registration(login);
        // "next" without the rules ticked gives accept_rules. Ticking them and tapping "next" on
        // the empty data page gives fill_all_data.
        tap(register, register.getString(R.string.next));
        assertEquals(register.getString(R.string.accept_rules), alert());
        register.findViewById(R.id.register_rules_checkbox).performClick();
        tap(register, register.getString(R.string.next));
        tap(register, register.getString(R.string.next));
        assertEquals(register.getString(R.string.fill_all_data), alert());

        // Each row holds a field name, a wrong value for it and the message expected for that
        // value.
        Object[][] mistakes = {
                {"UserDetails.pesel", "92071512345", R.string.invalid_pesel},
                {"User.login", "4860123", R.string.invalid_phone},
                {"User.password", "tajne123", R.string.unsecure_password},
                {"User.confirm_password", "Tajne124", R.string.password_dont_match},
                {"UserDetails.email", "anna.zielinska@example", R.string.email_invalid_format},
                {"UserDetails.email_r", "anna@example.com", R.string.email_dont_match}};
        // Each round starts from a complete newUser answer set with one field replaced, so the
        // alert must name that single mistake. The field name is the assertion message that tells
        // which row failed.
        for (Object[] mistake : mistakes) {
            Map<String, String> answers = newUser();
            answers.put((String) mistake[0], (String) mistake[1]);
            fillIn(register, answers);
            tap(register, register.getString(R.string.next));
            assertEquals(mistake[0].toString(), register.getString((Integer) mistake[2]), alert());
        }
        fillIn(register, newUser());
        tap(register, register.getString(R.string.next));
        tap(register, register.getString(R.string.next));
        // Once the answers are valid, the data page passes. "next" on the photo page without a
        // photo opens the photo menu.
        assertNotNull("a required photo opens the photo menu", inPopup(register, register.getString(R.string.menu_photo_take)));
    }

    @Test
    public void aFormWithoutConfirmationFieldsTakesAValidEmailAndPassword() throws Exception {
        Ui.freshServer();
        LoginActivity login = loginScreen();
        RegisterActivity register = registration(login);
        // Both confirmation fields are removed from the form and also from the answers, so the
        // e-mail and password are checked alone.
        register.getForm().fields.removeIf(f -> f.name.equals("UserDetails.email_r") || f.name.equals("User.confirm_password"));
        register.findViewById(R.id.register_rules_checkbox).performClick();
        tap(register, register.getString(R.string.next));
        Map<String, String> answers = newUser();
        answers.remove("UserDetails.email_r");
        answers.remove("User.confirm_password");
        fillIn(register, answers);
        tap(register, register.getString(R.string.next));
        // The photo button appearing shows that the data page was accepted without the
        // confirmation fields.
        assertNotNull(register.findViewById(R.id.add_photo_button));
    }

    @Test
    public void theFormsShowWhatIsMissingAndWhatTheServerRefuses() throws Exception {
        Ui.freshServer();
        // The server is stopped before registration opens. RegisterActivity then shows
        // server_error with "EMPTY" and finishes.
        StandInServer.stop();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.register_button).performClick();
        RegisterActivity register = started(login, RegisterActivity.class).get();
        assertEquals(register.getString(R.string.server_error, "EMPTY"), alert());
        assertTrue(register.isFinishing());

        Ui.freshServer();
        MainMenuActivity menu = logIn(null).get();
        drawer(menu, R.id.nav_edit_profile);
        RegisterActivity edit = started(menu, RegisterActivity.class).get();
        Ui.waitFor(() -> "Jan".equals(field(edit, "User.first_name")));
        // The profile's address is changed to one the server refuses in both e-mail fields, so the
        // two still match.
        typeInto(edit, "UserDetails.email", "nieaktywny@example.com");
        typeInto(edit, "UserDetails.email_r", "nieaktywny@example.com");
        for (int step = 0; step < 3; step++) tap(edit, edit.getString(R.string.next));
        // An empty card number on the discount page gives fill_all_data before anything is sent.
        typeInto(edit, "UserDetails.discount_card_number", "");
        tap(edit, edit.getString(R.string.next));
        assertEquals(edit.getString(R.string.fill_all_data), alert());
        typeInto(edit, "UserDetails.discount_card_number", "SK-102938");
        tap(edit, edit.getString(R.string.next));
        tap(edit, edit.getString(R.string.skip));
        tap(edit, edit.getString(R.string.register_send));
        // The server's refusal is shown as the field's label and its reason joined by a newline.
        // RegisterActivity stays open so the user can correct the form.
        assertEquals("Adres e-mail\nKonto z tym adresem e-mail już istnieje.", alert());
        assertFalse(edit.isFinishing());
    }
}
