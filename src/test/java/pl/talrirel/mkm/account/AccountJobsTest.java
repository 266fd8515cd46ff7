/*
 * Drives the account flows under Robolectric, with ShadowAccountManagerByFeatures standing in for
 * the account manager. Each test begins with Ui.freshServer and reaches the login screen or the
 * main menu through the AccountSteps helpers. It then taps through the screens by their visible
 * labels and asserts on the alerts, started intents, account and PIN state the app ends with.
 * Registration and profile editing step through RegisterActivity with "next", while the PIN and
 * password flows stay inside one LoginActivity. Tests that need to see the app while a request is
 * pending take a CountDownLatch from holdServer and release it with countDown later.
 */
package pl.talrirel.mkm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.talrirel.mkm.account.AccountSteps.EMAIL;
import static pl.talrirel.mkm.account.AccountSteps.alert;
import static pl.talrirel.mkm.testing.Ui.backWithResult;
import static pl.talrirel.mkm.account.AccountSteps.drawer;
import static pl.talrirel.mkm.account.AccountSteps.field;
import static pl.talrirel.mkm.account.AccountSteps.fillIn;
import static pl.talrirel.mkm.account.AccountSteps.find;
import static pl.talrirel.mkm.account.AccountSteps.holdServer;
import static pl.talrirel.mkm.account.AccountSteps.inPopup;
import static pl.talrirel.mkm.account.AccountSteps.logIn;
import static pl.talrirel.mkm.account.AccountSteps.newUser;
import static pl.talrirel.mkm.account.AccountSteps.pinScreen;
import static pl.talrirel.mkm.account.AccountSteps.loginScreen;
import static pl.talrirel.mkm.account.AccountSteps.pickDate;
import static pl.talrirel.mkm.account.AccountSteps.registration;
import static pl.talrirel.mkm.account.AccountSteps.settled;
import static pl.talrirel.mkm.testing.Ui.started;
import static pl.talrirel.mkm.account.AccountSteps.takePhoto;
import static pl.talrirel.mkm.account.AccountSteps.tap;
import static pl.talrirel.mkm.account.AccountSteps.text;
import static pl.talrirel.mkm.testing.Ui.texts;
import static pl.talrirel.mkm.account.AccountSteps.type;
import static pl.talrirel.mkm.account.AccountSteps.typeInto;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import pl.talrirel.mkm.AboutActivity;
import pl.talrirel.mkm.BuildConfig;
import pl.talrirel.mkm.BuyTicketActivity;
import pl.talrirel.mkm.MainMenuActivity;
import pl.talrirel.mkm.MyProfileActivity;
import pl.talrirel.mkm.NotificationListActivity;
import pl.talrirel.mkm.R;
import pl.talrirel.mkm.TicketListActivity;
import pl.talrirel.mkm.api.MKMAccountManager;
import pl.talrirel.mkm.login.LoginActivity;
import pl.talrirel.mkm.register.RegisterActivity;
import pl.talrirel.mkm.standin.server.StandInServer;
import pl.talrirel.mkm.testing.ShadowAccountManagerByFeatures;
import pl.talrirel.mkm.testing.Ui;
import pl.talrirel.mkm.tutorial.TutorialActivity;
import pl.talrirel.mkm.utils.FormField;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkm.utils.user.UserPreferences;
import pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui.ParkingVehiclesListActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation.SwimmingPoolListActivity;
import pl.talrirel.mkmparking.webview.WebViewActivity;

/** The account jobs, each from the app's start through its screens to what the user sees. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAccountManagerByFeatures.class)
public class AccountJobsTest {

    @Test
    public void registerThroughEveryStepTheServersFormAsksFor() throws Exception {
        Ui.freshServer();
        LoginActivity login = loginScreen();
        RegisterActivity register = registration(login);
        assertTrue(text(register, R.id.register_info).contains("Rejestracja w usłudze biletów mobilnych"));
        tap(register, register.getString(R.string.register_rules_link));
        // The rules link must start a view intent whose data is the StandInServer's own rules page
        // on the loopback address.
        assertEquals("http://127.0.0.1:18080/regulamin.html", shadowOf(register).getNextStartedActivity().getDataString());
        // The rules checkbox must be ticked before "next". AccountRulesTest shows that without it
        // the form stops on the accept_rules alert.
        register.findViewById(R.id.register_rules_checkbox).performClick();
        tap(register, register.getString(R.string.next));

        fillIn(register, newUser());
        tap(register, register.getString(R.string.next));

        takePhoto(register, register.findViewById(R.id.add_photo_button));
        tap(register, register.getString(R.string.next));
        takePhoto(register, register.findViewById(R.id.id_front_photo_button));
        takePhoto(register, register.findViewById(R.id.id_back_photo_button));
        tap(register, register.getString(R.string.next));
        ((Spinner) register.getWindow().getDecorView().findViewWithTag("UserDetails.discount_type")).setSelection(1);
        typeInto(register, "UserDetails.discount_card_number", "U-4411");
        pickDate(register.getWindow().getDecorView().findViewWithTag("UserDetails.discount_card_valid_to"), 2031, 6, 30);
        takePhoto(register, register.findViewById(R.id.discount_card_front_photo_button));
        takePhoto(register, register.findViewById(R.id.discount_card_back_photo_button));
        // Reads the card number back after the date and both card photos were set, to check the
        // field still holds the typed value.
        assertEquals("U-4411", field(register, "UserDetails.discount_card_number"));
        tap(register, register.getString(R.string.next));
        // The step after the discount card is skipped, the same step saveProfile skips as the
        // large family card.
        tap(register, register.getString(R.string.skip));
        tap(register, register.getString(R.string.register_send));

        // Polls until RegisterActivity is finishing; only then is its result handed to
        // LoginActivity, whose alert must be the success-with-discount message.
        Ui.waitFor(register::isFinishing);
        backWithResult(login, register);
        assertEquals(login.getString(R.string.registration_success_with_discount), alert());
    }

    @Test
    public void registerWithAFormWithoutADiscountCardAndWithAnOptionalLargeFamilyChoice() throws Exception {
        Ui.freshServer();
        LoginActivity login = loginScreen();
        RegisterActivity register = registration(login);
        // The server's form is changed on the open activity before the first step. Every
        // discount-card field is dropped, so the discount page cannot appear later in this run.
        register.getForm().fields.removeIf(f -> f.group == FormField.Group.DISCOUNTCARD);
        FormField children = new FormField();
        children.group = FormField.Group.LARGEFAMILYCARD;
        children.name = "UserDetails.large_family_children";
        children.type = FormField.FieldType.RADIO;
        children.title = "Liczba dzieci";
        for (String count : new String[]{"3", "4+"}) {
            // Value is an inner class of FormField, so each value is created through the field
            // instance. The name and title of each value are the same count string, "3" and "4+".
            FormField.Value value = children.new Value();
            value.name = value.title = count;
            children.values.add(value);
        }
        register.getForm().fields.add(children);
        register.findViewById(R.id.register_rules_checkbox).performClick();
        tap(register, register.getString(R.string.next));
        fillIn(register, newUser());
        tap(register, register.getString(R.string.next));
        takePhoto(register, register.findViewById(R.id.add_photo_button));
        tap(register, register.getString(R.string.next));

        // Tapping "next" on the ID page before any photo is taken must open the photo menu rather
        // than move on. This is how a missing required photo is signalled.
        tap(register, register.getString(R.string.next));
        assertNotNull("the required ID photos are asked for", inPopup(register, register.getString(R.string.menu_photo_take)));
        takePhoto(register, register.findViewById(R.id.id_front_photo_button));
        takePhoto(register, register.findViewById(R.id.id_back_photo_button));
        tap(register, register.getString(R.string.next));
        // Without discount fields, the page after the ID photos is the large family card page. The
        // radio field is left unset and "next" still reaches the send button, which makes the
        // choice optional.
        typeInto(register, "UserDetails.large_family_card_number", "KDR-5521");
        pickDate(register.getWindow().getDecorView().findViewWithTag("UserDetails.large_family_card_valid_to"), 2030, 1, 31);
        tap(register, register.getString(R.string.next));
        assertNotNull(find(register.getWindow().getDecorView(), register.getString(R.string.register_send)));
    }

    @Test
    public void theRegistrationStepsLoadWhileTheAppIsInTheBackground() throws Exception {
        StandInServer server = Ui.freshServer();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.register_button).performClick();
        // The latch is taken after the click but before started builds RegisterActivity, so the
        // form's loading cannot finish until countDown.
        CountDownLatch answer = holdServer(server);
        ActivityController<RegisterActivity> register = started(login, RegisterActivity.class);
        // pause, stop and saveInstanceState follow the order of an app going to the background.
        // countDown comes only after them, so the answer arrives while the activity is stopped.
        register.pause().stop().saveInstanceState(new Bundle());
        answer.countDown();
        settled();
        register.start().resume();
        // After start and resume, the rules checkbox must appear, which shows that a step loaded
        // in the background still reaches the screen.
        Ui.waitFor(() -> register.get().findViewById(R.id.register_rules_checkbox) != null);
    }

    @Test
    public void logInByEmailAndCreateAPin() throws Exception {
        Ui.freshServer();
        MainMenuActivity menu = logIn("1234").get();
        // Only the first word of the drawer's buy-ticket label, split on a space, is searched for
        // in the main list. For example, a two-word label would be searched by its first word
        // alone.
        String buy = menu.getString(R.string.navigation_drawer_buy_ticket).split(" ")[0];
        assertNotNull(find(menu.findViewById(R.id.main_listview), buy));
        assertTrue(MKMAccountManager.isAccountAvailable(menu));
        // The PIN is compared through Tools.sha1 of the digits, so the test hashes "1234" the same
        // way before calling checkPin.
        assertTrue(UserPreferences.checkPin(menu, Tools.sha1("1234")));
    }

    @Test
    public void logInByPinAfterTheTokenCheck() throws Exception {
        Ui.freshServer();
        LoginActivity login = pinScreen();
        type(login.findViewById(R.id.login_pin), "1234");
        tap(login, login.getString(R.string.ok));
        // Entering the right PIN and tapping OK must start MainMenuActivity, which started is
        // asked for.
        started(login, MainMenuActivity.class);
    }

    @Test
    public void thePinScreenShowsTheTokenCheckWhileTheServerIsSlow() throws Exception {
        StandInServer server = Ui.freshServer();
        // The first logIn leaves an account behind, so the new login screen's button goes to the
        // token check rather than the e-mail form.
        logIn("1234");
        LoginActivity login = loginScreen();
        CountDownLatch answer = holdServer(server);
        login.findViewById(R.id.login_button).performClick();
        Ui.idle();
        // Both the dialog's type and isShowing are checked, because a dialog that was already
        // dismissed would still be the latest one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        answer.countDown();
        settled();
        // Once the held answer is released and settled, the PIN field must be present on the same
        // LoginActivity.
        assertNotNull(login.findViewById(R.id.login_pin));
    }

    @Test
    public void recoverAPasswordWithTheOneTimePasswordFromTheEmail() throws Exception {
        StandInServer server = Ui.freshServer();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_button).performClick();
        Ui.idle();
        tap(login, login.getString(R.string.forgot_password));
        type(login.findViewById(R.id.recover_email), EMAIL);
        tap(login, login.getString(R.string.recover_send));
        // Each recovery step replaces the content of the same LoginActivity after the server
        // answers. The test therefore polls for the next step's field before typing into it.
        Ui.waitFor(() -> login.findViewById(R.id.recover_temp_password) != null);
        // The one-time password is read from the StandInServer for the same address the recovery
        // was asked for.
        type(login.findViewById(R.id.recover_temp_password), server.oneTimePassword(EMAIL));
        tap(login, login.getString(R.string.recover_confirm));
        Ui.waitFor(() -> login.findViewById(R.id.recover_new_password) != null);
        type(login.findViewById(R.id.recover_new_password), "NoweHaslo1");
        type(login.findViewById(R.id.recover_new_password2), "NoweHaslo1");
        tap(login, login.getString(R.string.recover_confirm));

        Ui.waitFor(() -> login.findViewById(R.id.login_email) != null);
        type(login.findViewById(R.id.login_email), EMAIL);
        type(login.findViewById(R.id.login_password), "NoweHaslo1");
        tap(login, login.getString(R.string.login_next));
        // Logging in with the new password must reach the create-PIN step, which shows that the
        // server accepted the changed password.
        Ui.waitFor(() -> login.findViewById(R.id.login_create_pin_ok) != null);
    }

    @Test
    public void changeThePinFromTheMenu() throws Exception {
        Ui.freshServer();
        MainMenuActivity menu = logIn("1234").get();
        // The change-PIN item opens LoginActivity, which first asks for the current PIN 1234 and
        // then for the new one twice.
        drawer(menu, R.id.nav_change_pin);
        LoginActivity login = started(menu, LoginActivity.class).get();
        type(login.findViewById(R.id.login_pin), "1234");
        tap(login, login.getString(R.string.ok));
        type(login.findViewById(R.id.login_create_pin), "5678");
        type(login.findViewById(R.id.login_create_pin2), "5678");
        login.findViewById(R.id.login_create_pin_ok).performClick();
        started(login, MainMenuActivity.class);
        assertTrue(UserPreferences.checkPin(login, Tools.sha1("5678")));
    }

    @Test
    public void editTheProfileAndSeeTheServersMessageInTheMenu() throws Exception {
        Ui.freshServer();
        // null is passed as the PIN where the test needs only a logged-in menu.
        MainMenuActivity menu = logIn(null).get();
        // editProfile polls for a given first name. Reopening after the save with the new name
        // "Janusz" therefore proves the form reloaded the saved data rather than the earlier load.
        RegisterActivity edit = editProfile(menu, "Jan");
        typeInto(edit, "User.first_name", "Janusz");
        pickDate(edit.getWindow().getDecorView().findViewWithTag("UserDetails.birth_date"), 1985, 4, 13);
        // The checkbox starts ticked, since one click leaves it unticked on the reopened form. The
        // separate second address, UserDetails.street2, is then filled.
        edit.findViewById(R.id.habitual_address_the_same_as_resident_address_checkbox).performClick();
        typeInto(edit, "UserDetails.street2", "Polna");
        assertEquals("Zmiany w profilu zostały zapisane.", saveProfile(menu, edit));

        RegisterActivity again = editProfile(menu, "Janusz");
        // pickDate's month comes out as written: 1985, 4, 13 is stored as 1985-04-13.
        assertEquals("1985-04-13", field(again, "UserDetails.birth_date"));
        assertFalse(((CheckBox) again.findViewById(R.id.habitual_address_the_same_as_resident_address_checkbox)).isChecked());
        assertEquals("Polna", field(again, "UserDetails.street2"));
        // The profile is saved a second time without changes, and street2 must still hold Polna,
        // so a later save keeps what an earlier one stored.
        saveProfile(menu, again);
        assertEquals("Polna", field(editProfile(menu, "Janusz"), "UserDetails.street2"));
    }

    @Test
    public void editTheProfileWithTheCardPhotosTheServerKeeps() throws Exception {
        Ui.freshServer();
        RegisterActivity edit = editProfile(logIn(null).get(), "Jan");
        // Two taps on "next" reach the ID photo page. The photos shown there come from the
        // server's saved profile, and each one must be a bitmap 320 px wide.
        tap(edit, edit.getString(R.string.next));
        tap(edit, edit.getString(R.string.next));
        assertEquals(320, shownWidth(edit, R.id.id_front_photo_button));
        assertEquals(320, shownWidth(edit, R.id.id_back_photo_button));
        tap(edit, edit.getString(R.string.next));
        assertEquals(320, shownWidth(edit, R.id.discount_card_front_photo_button));
        assertEquals(320, shownWidth(edit, R.id.discount_card_back_photo_button));
    }

    private static int shownWidth(Activity screen, int photoButton) {
        // The casts make a button without a BitmapDrawable fail by exception rather than by a
        // wrong width.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(photoButton)).getDrawable()).getBitmap().getWidth();
    }

    /** "Edytuj profil" in the drawer; waits for the loaded form (the first name given). */
    private static RegisterActivity editProfile(MainMenuActivity menu, String firstName) {
        drawer(menu, R.id.nav_edit_profile);
        RegisterActivity edit = started(menu, RegisterActivity.class).get();
        // The form fills in after the activity starts, so the first name is polled instead of read
        // once.
        Ui.waitFor(() -> firstName.equals(field(edit, "User.first_name")));
        return edit;
    }

    /** "Dalej" through the form's steps, "skip" the large family card, send; the server's message. */
    private static String saveProfile(MainMenuActivity menu, RegisterActivity edit) {
        // Four taps on "next" pass the pages before the skipped step. If the form gains or loses a
        // page, skip and send land on the wrong page.
        for (int step = 0; step < 4; step++) tap(edit, edit.getString(R.string.next));
        tap(edit, edit.getString(R.string.skip));
        tap(edit, edit.getString(R.string.register_send));
        Ui.waitFor(edit::isFinishing);
        // backWithResult hands the finished activity's result to the menu, and the alert it then
        // shows is the server's message returned here.
        backWithResult(menu, edit);
        return alert();
    }

    @Test
    public void viewTheProfileAndGoOnToEditIt() throws Exception {
        Ui.freshServer();
        MainMenuActivity menu = logIn(null).get();
        drawer(menu, R.id.nav_my_profile);
        MyProfileActivity profile = started(menu, MyProfileActivity.class).get();
        // The profile loads after the activity starts, so the test waits for the first name before
        // it checks the other fields at once.
        Ui.waitFor(() -> "Jan".equals(text(profile, R.id.my_profile_name)));
        assertEquals("Kowalski", text(profile, R.id.my_profile_last_name));
        assertEquals("1985-04-12", text(profile, R.id.my_profile_birth_date));
        assertEquals("85041212351", text(profile, R.id.my_profile_pesel));
        // The address must match exactly, including its trailing space.
        assertEquals("ul. Zwycięstwa 12/4 75-001 Koszalin ", text(profile, R.id.my_profile_address));
        assertEquals("48600100200", text(profile, R.id.my_profile_phone_number));
        ImageView photo = profile.findViewById(R.id.my_profile_photo);
        // The photo arrives after the text fields, so the test waits until its bitmap is 160 px
        // wide.
        Ui.waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 160);

        profile.findViewById(R.id.edit_profile_button).performClick();
        RegisterActivity edit = started(profile, RegisterActivity.class).get();
        // The edit button must open RegisterActivity loaded with the same profile, checked through
        // the last name.
        Ui.waitFor(() -> "Kowalski".equals(field(edit, "User.last_name")));
    }

    @Test
    public void logOut() throws Exception {
        Ui.freshServer();
        MainMenuActivity menu = logIn("1234").get();
        drawer(menu, R.id.nav_logout);
        // Yes is tapped through the dialog window's decor view, because the confirmation dialog is
        // not part of the menu's own view tree.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), menu.getString(R.string.yes));
        started(menu, LoginActivity.class);
        assertTrue(menu.isFinishing());
        assertFalse(MKMAccountManager.isAccountAvailable(menu));
        // After logout the menu finishes, the account is gone and no PIN remains set up.
        assertFalse(UserPreferences.isPinSetup(menu));
    }

    @Test
    public void mainMenuRowsAndDrawerItemsOpenTheirScreens() throws Exception {
        Ui.freshServer();
        MainMenuActivity menu = logIn(null).get();
        ListView rows = menu.findViewById(R.id.main_listview);
        // Each entry holds a label string, the activity its row opens and its icon resource. Row i
        // is matched to entry i, so both the order and the count of six must follow the menu.
        Object[][] expected = {
                {R.string.navigation_drawer_my_tickets, TicketListActivity.class, R.mipmap.guzik_8_mojebilety},
                {R.string.navigation_drawer_ticket_control, TicketListActivity.class, R.mipmap.guzik_8_kontrola},
                {R.string.navigation_drawer_buy_ticket, BuyTicketActivity.class, R.mipmap.guzik_8_zakup},
                {R.string.menu_subMobiparking, ParkingVehiclesListActivity.class, R.drawable.ik_parking},
                {R.string.menu_swimming_pool, SwimmingPoolListActivity.class, R.mipmap.guzik_8_basen},
                {R.string.menu_subCemetery_line, BuyTicketActivity.class, R.mipmap.ticket_type_cemetery}};
        // populateItems makes the ListView create its rows, so that getChildAt returns them.
        shadowOf(rows).populateItems();
        assertEquals(expected.length, rows.getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = rows.getChildAt(i);
            String label = menu.getString((Integer) expected[i][0]);
            // The row's whole text, trimmed, must equal the label. A row that shows extra text,
            // such as a notification count, fails here.
            assertEquals(label, (texts(row)).trim());
            ImageView icon = row.findViewById(R.id.mainmenu_item_icon);
            // The icon is compared by the resource id its drawable was created from.
            assertEquals(expected[i][2], shadowOf(icon.getDrawable()).getCreatedFromResId());
            rows.performItemClick(row, i, i);
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent only.
            assertOpened(menu, (Class<?>) expected[i][1]);
        }

        Object[][] drawerItems = {
                {R.id.nav_add_remove_vehicle, ParkingVehiclesListActivity.class},
                {R.id.nav_my_tickets, TicketListActivity.class},
                {R.id.nav_ticket_control, TicketListActivity.class},
                {R.id.nav_buy_ticket, BuyTicketActivity.class},
                {R.id.nav_parkings, ParkingVehiclesListActivity.class}};
        for (Object[] item : drawerItems) {
            drawer(menu, (Integer) item[0]);
            assertOpened(menu, (Class<?>) item[1]);
        }
        // The sticker and zone items open dialog fragments, found by tag, instead of starting
        // activities.
        drawer(menu, R.id.nav_sticker);
        assertTrue(menu.getSupportFragmentManager().findFragmentByTag("StickerContentDialog") != null);
        drawer(menu, R.id.nav_zone_and_tariff);
        assertTrue(menu.getSupportFragmentManager().findFragmentByTag("TextContentDialog") != null);
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        // If nothing was started, the intent is null and getComponent throws rather than failing
        // the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void seasonTicketReminderCountedInTheMenuListedAndReadOnce() throws Exception {
        Ui.freshServer();
        ActivityController<MainMenuActivity> controller = logIn(null);
        MainMenuActivity menu = controller.get();
        drawer(menu, R.id.nav_my_tickets);
        started(menu, TicketListActivity.class);
        NotificationManager system = menu.getSystemService(NotificationManager.class);
        // Opening the ticket list must post exactly one system notification, the season ticket
        // reminder counted below.
        Ui.waitFor(() -> shadowOf(system).size() == 1);
        // The menu is paused and resumed before its counts are read. After that, the first row and
        // the drawer badge must both show 1.
        controller.pause().resume();
        ListView rows = menu.findViewById(R.id.main_listview);
        shadowOf(rows).populateItems();
        assertEquals("1", text(menu, R.id.list_notification_number));
        assertEquals(menu.getString(R.string.notification_end_1), text(menu, R.id.list_notification_end));
        View badge = ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_notifications).getActionView();
        assertEquals("1", ((TextView) badge.findViewById(R.id.nav_notification_number)).getText().toString());

        // The reminder row is tapped by its count "1", which opens the notification list.
        tap(rows, "1");
        NotificationListActivity list = started(menu, NotificationListActivity.class).get();
        tap(list, menu.getString(R.string.season_ticket_ending_title));
        assertTrue(alert().contains("Bilet miesięczny"));
        // After the notification is read, another pause and resume must restore the first row's
        // plain label and hide the badge, so the reminder is counted only once.
        controller.pause().resume();
        shadowOf(rows).populateItems();
        assertEquals(menu.getString(R.string.navigation_drawer_my_tickets), texts(rows.getChildAt(0)).trim());
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void tutorialEuInfoAboutFaqMasterpassAndFacebookPages() throws Exception {
        Ui.freshServer();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tutorial_button).performClick();
        TutorialActivity tutorial = started(login, TutorialActivity.class).get();
        String[] pages = tutorial.getResources().getStringArray(R.array.tutorial_pages);
        // Each string in tutorial_pages must be shown in order, and "next" after the last page
        // must finish the tutorial.
        for (String page : pages) {
            assertEquals(page, text(tutorial, R.id.tutorial_text));
            tutorial.findViewById(R.id.tutorial_next).performClick();
        }
        assertTrue(tutorial.isFinishing());
        tap(login, login.getString(R.string.eu_info_button));
        assertNotNull(inPopup(login, login.getString(R.string.eu_info_text)));

        // The same test then logs in to reach the drawer's information pages.
        MainMenuActivity menu = logIn(null).get();
        drawer(menu, R.id.nav_about_app);
        AboutActivity about = started(menu, AboutActivity.class).get();
        // The version line is formatted from BuildConfig's version name and code.
        assertEquals(about.getString(R.string.about_version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE),
                text(about, R.id.about_version));
        drawer(menu, R.id.nav_faq);
        WebViewActivity faq = started(menu, WebViewActivity.class).get();
        // The FAQ and the payment method pages load in WebViewActivity, and each is checked by the
        // last URL its WebView loaded.
        assertEquals("https://www.mobiletickets.example/faq", shadowOf((WebView) faq.findViewById(R.id.webview)).getLastLoadedUrl());
        drawer(menu, R.id.nav_about_masterpass);
        WebViewActivity masterpass = started(menu, WebViewActivity.class).get();
        assertEquals("https://masterpass.pl", shadowOf((WebView) masterpass.findViewById(R.id.webview)).getLastLoadedUrl());
        drawer(menu, R.id.nav_facebook);
        Intent facebook = shadowOf(menu).getNextStartedActivity();
        // The social page item does not open an in-app WebView. It starts an ACTION_VIEW intent
        // carrying the page address.
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/pages/mobileticketsapp", facebook.getDataString());
    }
}
