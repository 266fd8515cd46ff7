/*
 * Runs the ticket purchase flow: a chain of fragments picks the ticket kind, fare, discount,
 * tickets and, for season tickets, extra form data, then launches the chosen payment channel and
 * finishes with a result naming the ticket category. The screens' buttons call the public handlers
 * here, which set chosenTicketType, ticketType and discountId and swap in the next fragment
 * through replaceFragment. A purchase first gets an account auth token from AccountManager, then
 * an AsyncTask sends the order, and on success passes its description, transaction id and amount
 * to P24, the in-app module or the COF module. Payment outcomes come back through onActivityResult
 * or the module callbacks and end in finishWithResult. The P24 client data and the COF token are
 * fetched at creation and kept in static fields or preferences for later payments.
 */
package pl.talrirel.mkm;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import pl.talrirel.mkm.api.BuyOneTimeTickets;
import pl.talrirel.mkm.api.BuyPasses;
import pl.talrirel.mkm.api.BuySeasonTicket;
import pl.talrirel.mkm.api.EditForm;
import pl.talrirel.mkm.api.GetCofToken;
import pl.talrirel.mkm.api.GetTicketForm;
import pl.talrirel.mkm.api.GetTickets;
import pl.talrirel.mkm.api.GetUserTickets;
import pl.talrirel.mkm.api.MKMAccountManager;
import pl.talrirel.mkm.api.MKMAuthenticator;
import pl.talrirel.mkm.utils.ConfigManager;
import pl.talrirel.mkm.utils.FormField;
import pl.talrirel.mkm.utils.Logs;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkm.utils.user.UserPreferences;
import pl.przelewy24.p24lib.transfer.TransferActivity;
import pl.przelewy24.p24lib.transfer.TransferResult;
import pl.przelewy24.p24lib.transfer.direct.TransactionParams;
import pl.przelewy24.p24lib.transfer.direct.TrnDirectParams;
import pl.tallatia.api.mpm.core.TallatiaApiPayment;
import pl.tallatia.api.mpm.core.TallatiaApiProduct;
import pl.tallatia.cofinapp.module.api.models.Payment;
import pl.tallatia.cofinapp.module.api.models.PaymentReturned;
import pl.tallatia.cofinapp.module.core.CofInAppModule;
import pl.tallatia.cofinapp.module.core.CofModuleInterface;
import pl.tallatia.cofinapp.module.core.InAppModuleInterface;

import static pl.talrirel.mkm.api.GetUserTickets.TicketType.CARNET_REGULAR;
import static pl.talrirel.mkm.api.GetUserTickets.TicketType.ENTRANCE_TO_CEMETERY;
import static pl.talrirel.mkm.api.GetUserTickets.TicketType.REDUCED;
import static pl.talrirel.mkm.api.GetUserTickets.TicketType.REGULAR;
import static pl.talrirel.mkm.api.GetUserTickets.TicketType.SEASON_REDUCED;
import static pl.talrirel.mkm.api.GetUserTickets.TicketType.SEASON_REGULAR;

/**
 * Implements both module callback interfaces, so the COF and in-app payment modules report
 * outcomes straight to this activity. It is also the hub whose getters and setters the purchase
 * fragments use to share the selection.
 */
public class BuyTicketActivity extends MKMActivity implements CofModuleInterface, InAppModuleInterface {
    //Intent extras
    private static final String KEY_TYPE_TICKET_OF_THE_CITY = "KEY_TYPE_TICKET_OF_THE_CITY";
    private static final String TAG = BuyTicketActivity.class.getName();

    //Request codes
    private static final int P24_REQUEST_CODE = 25;
    /**
     * MASTERPASS_REQUEST_CODE is used for the in-app payment screen and P24_REQUEST_CODE for the
     * P24 transfer screen. onActivityResult tells them apart only by these values, so they must
     * stay distinct.
     */
    private static final int MASTERPASS_REQUEST_CODE = 125;

    //Interface fields
    private int typeTicketOfCity;
    /**
     * Same object as this, kept so the inner tasks and account callbacks can pass the activity as
     * a Context.
     */
    private Context context;
    /**
     * Reassigned from AccountManager.get before every token request; every purchase and token
     * fetch goes through it.
     */
    private AccountManager mAccountManager;
    /**
     * Static, so one dialog is shared by every BuyTicketActivity; showProgressDialog creates it
     * lazily and hideProgressDialog sets it back to null.
     */
    public static ProgressDialog progressDialog;

    //Ticket categories
    private static final int BUS_TICKET = 0;
    /**
     * These values are both the Intent extra read in readArguments and the TYPE_TICKET value
     * finishWithResult returns to the caller; SEASON_TICKET appears only in the latter.
     */
    private static final int CEMETERY_TICKET = 1;
    private static final int SEASON_TICKET = 2;

    //Purchase state fields
    private EditForm editForm;
    /**
     * Holds the latest result of getAuthTokenByFeatures. The INVALID_TOKEN and UNKNOWN_ERROR2
     * branches read its auth token back out to invalidate it, so it has to be the bundle of the
     * request that just failed.
     */
    private Bundle bundle;
    /**
     * Tickets picked through addSelectedTickets. The one-time, cemetery and carnet tasks send the
     * whole list; the season task sends only the first ticket's id.
     */
    private ArrayList<GetTickets.Ticket> tickets = new ArrayList<>();
    /**
     * Picks the purchase path in onPaymentBuyPress and the TYPE_TICKET in finishWithResult. It is
     * null until a handler sets it; finishWithResult then reports SEASON_TICKET and
     * onPaymentBuyPress uses the one-time purchase.
     */
    private GetUserTickets.TicketType chosenTicketType = null;
    /**
     * Numeric ticket kind set by the entry handlers (1 one-use, 2 daily, 3 season, 4 three months,
     * 5 semester, 6 senior, 7 unemployed, 8 family, 9 carnets, 10 cemetery, 13 group). It is
     * passed to ChooseTicketFragment as the ticketType argument and steers the fare handlers.
     */
    private int ticketType;
    /**
     * 0 is the value every regular path sends; the discount screens set other ids through
     * setDiscountId, and onReducedPressed sets the only choice's id.
     */
    private int discountId = 0;
    private int discountCount;//number of available discount choices
    private int onlyDiscountId;//id of the discount choice when there is exactly one
    /**
     * Set through setTicketForm. onBuySeasonPressed validates against its fields and
     * BuySeasonTicketAsync sends it, so it must be set before either runs.
     */
    private GetTicketForm ticketForm;

    /**
     * Shared retry counter for INVALID_TOKEN and UNKNOWN_ERROR2. Values 0 and 1 allow a retry, so
     * a request is tried at most three times before the error dialog, and only that branch resets
     * the count to 0. The count therefore carries from one request to the next within this
     * activity.
     */
    private int repeats = 0;
    private boolean isInAppInitialized = false;

    /**
     * Builds the Intent that opens this screen. typeTicketOfCity should be BUS_TICKET or
     * CEMETERY_TICKET, because onCreate adds a first fragment only for those. This static overload
     * takes two arguments, so it does not hide Activity.getIntent(), which readArguments calls.
     */
    public static Intent getIntent(Context context, int typeTicketOfCity) {
        Intent intent = new Intent(context, BuyTicketActivity.class);
        intent.putExtra(KEY_TYPE_TICKET_OF_THE_CITY, typeTicketOfCity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket);

        // context is set before readArguments and the token requests below, whose callbacks use
        // it.
        context = this;
        readArguments();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Up navigation first unwinds the fragments that replaceFragment added, and leaves the
        // activity only when the back stack is empty.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    onBackPressed();
                }
            }
        });
        // A recreated activity gets its fragments back from the fragment manager, so the start
        // screen is added only on a fresh start; otherwise the restored screen would be replaced
        // and the flow would restart.
        if (savedInstanceState == null) {
            // Any category other than these two cases leaves the container empty.
            switch (typeTicketOfCity) {
                case BUS_TICKET:
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, TicketTypeFragment.newInstance(), "TicketType")
                            .commit();
                    break;
                case CEMETERY_TICKET:
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, EntranceToCemeteryFragment.newInstance(), "EnterenceToCemetery")
                            .commit();
                    break;
            }
        }
        // updateCofToken and initP24 each ask AccountManager for a token and run independently;
        // neither waits for the other.
        updateCofToken();

        //Initialization of P24
        initP24();
        initInAppModule();
        CofInAppModule.initInAppModule(ConfigManager.getSandboxEnabled(), 5, this, false, context);
    }

    /**
     * This method serves to read the arguments
     * <p>
     * {@link #KEY_TYPE_TICKET_OF_THE_CITY}
     */
    private void readArguments() {
        // The instance getIntent returns the Intent that started the activity; a missing extra
        // gives BUS_TICKET.
        typeTicketOfCity = getIntent().getIntExtra(KEY_TYPE_TICKET_OF_THE_CITY, BUS_TICKET); // Current Intent
    }

    /**
     * This method processes the result of the payment activities.
     *
     * @param requestCode code of the started payment activity
     * @param resultCode  result code returned by the payment activity
     * @param data        intent with the transaction state
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For P24, only a RESULT_OK return is parsed, and the transfer result then decides between
        // success and failure. Any other result code is only logged, and the activity stays open
        // on the payment screen.
        if (requestCode == P24_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                TransferResult transferResult = TransferActivity.parseResult(data);
                if (transferResult.isSuccess()) {
                    Logs.d(TAG, "Transaction was successful");
                    finishWithResult(true);
                } else {
                    Logs.d(TAG, "Transaction was unsuccessful");
                    finishWithResult(false);
                }
            } else {
                Logs.d(TAG, "Transaction was unsuccessful");
            }
        }
        // For the in-app payment screen, RESULT_OK counts as a paid order and any other code
        // closes the flow as failed.
        if (requestCode == MASTERPASS_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                finishWithResult(true);
            } else {
                finishWithResult(false);
            }
        }
    }

    /**
     * This method serves the P24 initialization
     */
    private void initP24() {
        // The callback runs on the main thread because the handler argument is null. getResult
        // there throws if the request is cancelled or authentication fails; the exception is only
        // printed, and the client data is not loaded.
        mAccountManager = AccountManager.get(this);
        mAccountManager.getAuthTokenByFeatures(context.getString(R.string.package_name), MKMAuthenticator.AUTH_TOKEN_TYPE, null, this, null, null,
                new AccountManagerCallback<Bundle>() {

                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            bundle = future.getResult();
                            // The auth token fetches the profile form that fills ClientData for
                            // later P24 transactions.
                            new BuyTicketActivity.SetP24PaymentClientData().execute(bundle.getString(AccountManager.KEY_AUTHTOKEN));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    /**
     * This method serves to prepare the data for the transaction.
     *
     * @param description transaction description
     * @param sessionId   unique transaction number
     * @param amount      amount of the transaction
     * @return TransactionParams p24 intent data
     */
    private TransactionParams initP24Payment(String description, String sessionId, int amount) {
        // Every customer field comes from the static ClientData, which is filled when
        // SetP24PaymentClientData succeeds; before that, or after it fails, those fields are null.
        // The amount is passed on unchanged from the purchase response, and the P24 session id is
        // the order's transaction id as text. urlStatus is the server callback endpoint built on
        // the configured base URL.
        return new TransactionParams.Builder()
                .merchantId(ConfigManager.getP24MerchantId())
                .crc(ConfigManager.getP24Crc())
                .sessionId(sessionId)
                .amount(amount)
                .currency("PLN")
                .description(description)
                .email(ClientData.email)
                .country("PL")
                .client(ClientData.name)
                .address(ClientData.address)
                .zip(ClientData.zipCode)
                .city(ClientData.city)
                .phone(ClientData.phone)
                .language("pl")
                .urlStatus(ConfigManager.getServerUrl() +"api_przelewy24/mkmCallback")
                .build();
    }

    /**
     * This method serves to initialize the Cof module
     */
    private void initCofModule() {
        // Called only after a COF token has been saved, from GetCofUserToken.onPostExecute.
        CofInAppModule.initCofModule(ConfigManager.getSandboxEnabled(), 5, this);
    }

    /**
     * This method serves to initialize the InApp module; later calls are ignored
     * once it has been initialized
     */
    private void initInAppModule() {
        if (!isInAppInitialized) {
            CofInAppModule.initInAppModule(ConfigManager.getSandboxEnabled(), 5, this, false, context);
            isInAppInitialized = true;
        }
    }

    /**
     * This method finish an activity returning response code
     *
     * @param success whether the payment succeeded
     */
    private void finishWithResult(boolean success) {

        // TYPE_TICKET groups REGULAR and REDUCED as BUS_TICKET, and ENTRANCE_TO_CEMETERY as
        // CEMETERY_TICKET. Every other value, including CARNET_REGULAR, both season types and
        // null, reports SEASON_TICKET. For example, a carnet purchase returns TYPE_TICKET 2.
        if (success) {
            Bundle bundle = new Bundle();
            if (chosenTicketType == REGULAR || chosenTicketType == REDUCED) {
                bundle.putInt("TYPE_TICKET", BUS_TICKET);
            } else {
                if (chosenTicketType == ENTRANCE_TO_CEMETERY) {
                    bundle.putInt("TYPE_TICKET", CEMETERY_TICKET);
                } else {
                    bundle.putInt("TYPE_TICKET", SEASON_TICKET);
                }
            }
            final Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } else {
            // Failures set result code 3 with no Intent, so the caller gets no TYPE_TICKET extra.
            setResult(3);
        }
        // Failures also finish here, so a failed payment closes the whole purchase flow, not just
        // the payment screen.
        this.finish();
    }

    /**
     * This method serves to change toolbar text
     *
     * @param title text
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Reuses the shared static dialog when one exists and does not call show on a dialog that is
     * already showing.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses and drops the shared dialog, so the next showProgressDialog builds a fresh one for
     * the current activity. progressDialog is dereferenced directly, so showProgressDialog must
     * have run first.
     */
    public void hideProgressDialog() {
        progressDialog.dismiss();
        progressDialog.cancel();
        progressDialog = null;
    }

    public GetUserTickets.TicketType getTicketType() {
        return chosenTicketType;
    }

    public void clearSelectedTickets() {
        tickets.clear();
    }

    public void addSelectedTickets(GetTickets.Ticket ticket) {
        tickets.add(ticket);
    }

    /**
     * Returns the live list, not a copy; changes made through it are what the purchase tasks send.
     */
    public ArrayList<GetTickets.Ticket> getSelectedTickets() {
        return tickets;
    }

    public GetTicketForm getTicketForm() {
        return ticketForm;
    }

    public void setTicketForm(GetTicketForm ticketForm) {
        this.ticketForm = ticketForm;
    }

    /**
     * The discount screens store their choice here. The regular paths reset it to 0, and each
     * purchase task sends the value current when it runs.
     */
    public void setDiscountId(int id) {
        discountId = id;
    }

    public int getDiscountId() {
        return discountId;
    }

    /**
     * Read by onReducedPressed, where exactly one choice skips the discount screen, and by
     * onTicketReducedPressed and onTicketSeasonReducedPressed, where any choice shows it.
     */
    public void setDiscountCount(int count) {
        discountCount = count;
    }

    /**
     * The id of the only discount choice, which onReducedPressed takes when it skips the discount
     * screen.
     */
    public void setOnlyDiscountId(int id) {
        onlyDiscountId = id;
    }

    /**
     * 1 or 2 give REDUCED, 9 gives CARNET_REGULAR, anything else gives SEASON_REDUCED. When exactly
     * one discount choice exists, the discount screen is skipped and that choice is the discount.
     */
    public void onReducedPressed(View view) {
        // Example: after onTicketDailyPressed sets ticketType 2 this gives REDUCED, and after
        // onTicket3MonthsPressed sets 4 it gives SEASON_REDUCED.
        if (ticketType == 1 || ticketType == 2) {
            chosenTicketType = REDUCED;
        } else if (ticketType == 9){
            chosenTicketType = CARNET_REGULAR;
        } else{
            chosenTicketType = SEASON_REDUCED;
        }

        // With one choice its id is applied directly and ChooseTicketFragment receives ticketType.
        // The discount screen path passes no arguments, and onAcceptDiscountPressed later opens
        // ChooseTicketFragment without them too.
        if (discountCount == 1) {
            discountId = onlyDiscountId;
            Fragment fragment = ChooseTicketFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("ticketType", ticketType);
            fragment.setArguments(bundle);
            replaceFragment(fragment, "ChooseTicket");
        } else {
            replaceFragment(DiscountTypeFragment.newInstance(), "DiscountType");
        }
    }

    public void onRegularPressed(View view) {
        // Regular fares carry no discount, so any id left from an earlier reduced choice is
        // cleared before the tickets are listed.
        discountId = 0;
        // Same test as onReducedPressed, but leading to regular types: 1 or 2 give REGULAR, 9
        // gives CARNET_REGULAR, and anything else gives SEASON_REGULAR.
        if (ticketType == 1 || ticketType == 2) {
            chosenTicketType = REGULAR;
        } else if (ticketType == 9){
            chosenTicketType = CARNET_REGULAR;
        } else{
            chosenTicketType = SEASON_REGULAR;
        }
        Fragment fragment = ChooseTicketFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("ticketType", ticketType);
        fragment.setArguments(bundle);
        replaceFragment(fragment, "ChooseTicket");
    }

    /**
     * These entry handlers set a provisional type and ticketType, then open
     * RegularReducedFragment. onRegularPressed or onReducedPressed later settles the final type
     * from ticketType.
     */
    public void onTicketOneUsePressed(View view) {
        chosenTicketType = REGULAR;
        RegularReducedFragment fragment = RegularReducedFragment.newInstance();
        ticketType = 1;
        replaceFragment(fragment, "RegularReduced");
    }

    public void onTicketDailyPressed(View view) {
        chosenTicketType = REGULAR;
        RegularReducedFragment fragment = RegularReducedFragment.newInstance();
        ticketType = 2;
        replaceFragment(fragment, "RegularReduced");
    }

    /**
     * Season and three-month kinds (3 and 4) end up as SEASON_REGULAR or SEASON_REDUCED in the
     * fare handlers, which sends them through the season form in onBuyPressed.
     */
    public void onTicketSeasonPressed(View view) {
        chosenTicketType = SEASON_REGULAR;
        RegularReducedFragment fragment = RegularReducedFragment.newInstance();
        ticketType = 3;
        replaceFragment(fragment, "RegularReduced");
    }

    public void onTicket3MonthsPressed(View view) {
        chosenTicketType = SEASON_REGULAR;
        RegularReducedFragment fragment = RegularReducedFragment.newInstance();
        ticketType = 4;
        replaceFragment(fragment, "RegularReduced");
    }

    /**
     * The semester, senior, unemployed, family and group kinds skip the fare screen: they clear
     * the discount and open ChooseTicketFragment directly with their ticketType.
     */
    public void onTicketSemesterPressed(View view) {
        discountId = 0;
        chosenTicketType = SEASON_REGULAR;
        Fragment fragment = ChooseTicketFragment.newInstance();
        ticketType = 5;
        Bundle extras = new Bundle();
        extras.putInt("ticketType", ticketType);
        fragment.setArguments(extras);
        replaceFragment(fragment, "ChooseTicket");
    }

    public void onTicketSeniorPressed(View view) {
        discountId = 0;
        chosenTicketType = SEASON_REGULAR;
        Fragment fragment = ChooseTicketFragment.newInstance();
        ticketType = 6;
        Bundle extras = new Bundle();
        extras.putInt("ticketType", ticketType);
        fragment.setArguments(extras);
        replaceFragment(fragment, "ChooseTicket");
    }

    public void onTicketUnemployedPressed(View view) {
        discountId = 0;
        chosenTicketType = SEASON_REGULAR;
        Fragment fragment = ChooseTicketFragment.newInstance();
        ticketType = 7;
        Bundle extras = new Bundle();
        extras.putInt("ticketType", ticketType);
        fragment.setArguments(extras);
        replaceFragment(fragment, "ChooseTicket");
    }

    /**
     * Family tickets use REGULAR rather than a season type, so onBuyPressed sends them straight to
     * payment without the season form.
     */
    public void onTicketFamilyPressed(View view) {
        discountId = 0;
        chosenTicketType = REGULAR;
        Fragment fragment = ChooseTicketFragment.newInstance();
        ticketType = 8;
        Bundle extras = new Bundle();
        extras.putInt("ticketType", ticketType);
        fragment.setArguments(extras);
        replaceFragment(fragment, "ChooseTicket");
    }

    /**
     * Carnets stay CARNET_REGULAR whichever fare button follows, because ticketType 9 maps to it
     * in both fare handlers.
     */
    public void onTicketCarnets(View view) {
        chosenTicketType = CARNET_REGULAR;
        RegularReducedFragment fragment = RegularReducedFragment.newInstance();
        ticketType = 9;
        replaceFragment(fragment, "RegularReduced");
    }

    /**
     * Group tickets use ticketType 13 and REGULAR, so onPaymentBuyPress pays for them through
     * buyOneTimeTicket.
     */
    public void onGroupTickets(View view) {
        discountId = 0;
        chosenTicketType = REGULAR;
        Fragment fragment = ChooseTicketFragment.newInstance();
        ticketType = 13;
        Bundle extras = new Bundle();
        extras.putInt("ticketType", ticketType);
        fragment.setArguments(extras);
        replaceFragment(fragment, "ChooseTicket");
    }

    /**
     * This fare button and the season-regular one open ChooseTicketFragment with no ticketType
     * argument.
     */
    public void onTicketRegularPressed(View view) {
        chosenTicketType = REGULAR;
        replaceFragment(ChooseTicketFragment.newInstance(), "ChooseTicket");
    }

    /**
     * Any number of discount choices shows the discount screen here, even a single one, unlike
     * onReducedPressed.
     */
    public void onTicketReducedPressed(View view) {
        chosenTicketType = REDUCED;
        if (discountCount > 0) {
            replaceFragment(DiscountTypeFragment.newInstance(), "DiscountType");
        } else {
            replaceFragment(ChooseTicketFragment.newInstance(), "ChooseTicket");
        }
    }

    public void onTicketSeasonRegularPressed(View view) {
        chosenTicketType = SEASON_REGULAR;
        replaceFragment(ChooseTicketFragment.newInstance(), "ChooseTicket");
    }

    public void onTicketSeasonReducedPressed(View view) {
        chosenTicketType = SEASON_REDUCED;
        if (discountCount > 0) {
            replaceFragment(DiscountTypeFragment.newInstance(), "DiscountType");
        } else {
            replaceFragment(ChooseTicketFragment.newInstance(), "ChooseTicket");
        }
    }

    /**
     * Opens the ticket list once a discount has been picked through setDiscountId.
     */
    public void onAcceptDiscountPressed(View view) {
        replaceFragment(ChooseTicketFragment.newInstance(), "ChooseTicket");
    }

    /**
     * Season tickets need the extra form handled by onBuySeasonPressed before payment; every other
     * type goes straight to the payment choice. An empty selection only shows an alert.
     */
    public void onBuyPressed(View view) {
        if (tickets.size() > 0) {
            if (chosenTicketType == SEASON_REDUCED || chosenTicketType == SEASON_REGULAR) {
                replaceFragment(SeasonTicketFormFragment.newInstance(), "SeasonTicketForm");
            } else {
                replaceFragment(ChoosePaymentFragment.newInstance(), "ChoosePayment");
            }
        } else {
            Tools.showAlertDialog(R.string.choose_ticket);
        }
    }

    public void onBuySeasonPressed(View view) {
        // With no selected ticket this method does nothing and shows no alert.
        if (tickets.size() > 0) {
            boolean isDataValid = true;

            // Each form field is matched to the form's single text, checkbox and date view by
            // comparing the view's tag with the field name, so only one field of each kind can be
            // checked.
            for (final GetTicketForm.Field field : getTicketForm().fields) {
                // Text fields fall through to the checkbox check; text, checkbox and date fields
                // are all followed by the date check below
                switch (field.type) {
                    case TEXT:
                        EditText textField = (EditText) findViewById(R.id.season_ticket_form_edit_text_1);
                        if (textField.getTag().equals(field.name) && textField.getText().length() == 0) {
                            isDataValid = false;
                        }
                    case CHECKBOX:
                        CheckBox checkBox = (CheckBox) findViewById(R.id.season_ticket_form_check_box_1);
                        if (checkBox != null && checkBox.getTag().equals(field.name) && !checkBox.isChecked()) {
                            isDataValid = false;
                        }
                        break;
                    case DATE:
                        break;
                    default:
                        // Fields of any other type also skip the date check below.
                        continue;
                }
                EditText dateField = (EditText) findViewById(R.id.season_ticket_form_date_1);
                // The required date must be exactly 10 characters, which is the length of the
                // yyyy-MM-dd pattern parsed below. Only the length is checked here. A form that
                // takes its start date from the spinner has no date field.
                if (dateField != null && dateField.getTag().equals(field.name) && dateField.length() != 10) {
                    isDataValid = false;
                }

            }

            if (isDataValid) {
                Bundle bundle = new Bundle();
                EditText editText = (EditText) findViewById(R.id.season_ticket_form_date_1);
                AppCompatSpinner spinner = (AppCompatSpinner) findViewById(R.id.season_ticket_form_spinner_1);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // endDate starts at the current time. It stays there if the date text fails to
                // parse, because the exception skips both setTime and the period adjustment.
                Calendar endDate = new GregorianCalendar();
                try {
                    // With neither view present, no startDate is stored and endDate stays at now,
                    // but the period is still added.
                    if (editText != null) {
                        bundle.putString("startDate", editText.getText().toString());
                        endDate.setTime(format.parse(editText.getText().toString()));
                    } else {
                        if (spinner != null) {
                            // The spinner entry's key is taken as seconds since the epoch and
                            // scaled to milliseconds; for example, key 86400 becomes 86,400,000
                            // ms.
                            Long date = Long.parseLong((String) ((Map.Entry) spinner.getSelectedItem()).getKey()) * 1000;
                            bundle.putString("startDate", format.format(date));
                            endDate.setTimeInMillis(date);
                        }
                    }
                    // Only the period of the first selected ticket decides the end date.
                    GetTickets.Ticket ticket = getSelectedTickets().get(0);
                    GetTickets.PeriodUnitType periodUnitType = ticket.periodUnitType;
                    int duration = ticket.periodDuration;

                    switch (periodUnitType) {
                        // DAY counts the start day itself: a 30-day ticket starting on the 1st
                        // ends on the 30th.
                        case DAY:
                            endDate.add(Calendar.DATE, duration - 1);
                            break;
                        // MONTH ends on the day before the same date duration months later: one
                        // month from the 15th ends on the 14th of the next month.
                        case MONTH:
                            endDate.add(Calendar.MONTH, duration);
                            endDate.add(Calendar.DATE, -1);
                            break;
                        // LAST_MONTH_DAY ends on the last day of the duration-th month, counting
                        // the start month: duration 3 from the 10th of a month ends on the last
                        // day of the third month, whatever its length.
                        case LAST_MONTH_DAY:
                            endDate.add(Calendar.MONTH, duration - 1);
                            endDate.set(Calendar.DATE, endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
                            break;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Both dates use the yyyy-MM-dd pattern and reach ChoosePaymentFragment as its
                // arguments.
                bundle.putString("endDate", format.format(endDate.getTime()));

                Fragment fragment = ChoosePaymentFragment.newInstance();
                fragment.setArguments(bundle);
                replaceFragment(fragment, "ChoosePayment");

            } else {
                Tools.showAlertDialog(R.string.fill_all_data);
            }
        }
    }

    /**
     * The chosen type picks the order request: season types, carnets and cemetery entry each have
     * their own, and REGULAR, REDUCED or null fall through to one-time tickets.
     */
    public void onPaymentBuyPress(View view) {
        if (chosenTicketType == SEASON_REDUCED || chosenTicketType == SEASON_REGULAR) {
            buySeasonTicket();
        } else {
            if (chosenTicketType == CARNET_REGULAR) {
                buyCarnets();
            } else {
                if (chosenTicketType == ENTRANCE_TO_CEMETERY) {
                    buyEntranceToCemetery();
                } else {
                    buyOneTimeTicket();
                }
            }
        }
    }

    /**
     * Hides an open keyboard first so it does not stay over the next screen. The tag is both the
     * fragment tag and the back stack name, and each call adds one back stack entry for the
     * toolbar's up button to pop.
     */
    private void replaceFragment(final Fragment fragment, final String fragmentTag) {

        View view = this.getCurrentFocus();
        //If a keyboard is opened
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //force to hide a keyboard
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragmentTag)
                .addToBackStack(fragmentTag)
                .commit();

    }

    /**
     * Exchanges the account auth token for a COF session token; returnSessionToken later gives the
     * saved copy to the module.
     */
    private class GetCofUserToken extends AsyncTask<String, Void, GetCofToken.Status> {
        GetCofToken getToken;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected GetCofToken.Status doInBackground(String... params) {
            getToken = new GetCofToken();
            return getToken.get(params[0]);
        }

        @Override
        protected void onPostExecute(GetCofToken.Status status) {
            // OK saves the token and only then initializes the COF module. UNKNOWN_ERROR2
            // invalidates the account token and restarts the whole fetch, limited by repeats.
            switch (status) {
                case OK:
                    UserPreferences.saveCOFToken(context, getToken.token);
                    initCofModule();
                    break;
                case UNKNOWN_ERROR2:
                    if (repeats < 2) {
                        repeats += 1;
                        MKMAccountManager.invalidateAuthToken(context, bundle.getString(AccountManager.KEY_AUTHTOKEN));
                        updateCofToken();
                    } else {
                        repeats = 0;
                        Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    }
                    break;
                case UNKNOWN_ERROR1:
                case UNKNOWN_ERROR3:
                case UNKNOWN_ERROR4:
                case UNKNOWN_ERROR5:
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    break;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    break;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
            }
        }
    }

    /**
     * Loads the user's profile form and copies the address and contact fields into ClientData for
     * P24. doInBackground returns false and clears editForm for any status other than OK, and
     * onPostExecute then leaves ClientData untouched.
     */
    private class SetP24PaymentClientData extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            editForm = new EditForm();
            EditForm.Status status = editForm.get(params[0]);

            switch (status) {
                case OK:
                    return true;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    editForm = null;
                    return false;
                case EMPTY_TOKEN:
                case NO_USER_FOR_TOKEN:
                case NO_REGISTER_AVAILABLE:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    editForm = null;
                    return false;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
                    editForm = null;
                    return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {

                // Street and name are built from pairs of fields in the order the fields arrive:
                // street2, a space, then flat_nr2; and first_name, a space, then last_name. A
                // missing part leaves a trailing space or a lone value.
                String street = "";
                String name = "";

                for (final FormField field : editForm.fields) {

                    if (field.name.equals("UserDetails.postal_code2") && field.value != null) {
                        ClientData.zipCode = field.value.toString();
                    }
                    if (field.name.equals("UserDetails.city2") && field.value != null) {
                        ClientData.city = field.value.toString();
                    }
                    // The phone number given to P24 is taken from the login field.
                    if (field.name.equals("User.login") && field.value != null) {
                        ClientData.phone = field.value.toString();
                    }
                    if (field.name.equals("UserDetails.email") && field.value != null) {
                        ClientData.email = field.value.toString();
                    }
                    if (field.name.equals("UserDetails.street2") && field.value != null) {
                        street += field.value + " ";
                    }
                    if (field.name.equals("UserDetails.flat_nr2") && field.value != null) {
                        street += field.value;
                    }
                    if (field.name.equals("User.first_name") && field.value != null) {
                        name += field.value + " ";
                    }
                    if (field.name.equals("User.last_name") && field.value != null) {
                        name += field.value;
                    }

                }
                // Address and name are overwritten even when no matching field was found, which
                // leaves them as empty strings.
                ClientData.address = street;
                ClientData.name = name;
            }
        }
    }

    /**
     * Static holder read by initP24Payment. Because its fields are static they outlive this
     * activity and keep the last loaded values for later instances.
     */
    private static class ClientData {
        static String email;
        static String name;
        static String phone;
        static String zipCode;
        static String city;
        static String address;
    }

    /**
     * Same token request pattern as initP24. It also runs from onSessionExpiredOrTokenError and
     * from the UNKNOWN_ERROR2 retry, each time storing a fresh result in bundle.
     */
    private void updateCofToken() {
        mAccountManager = AccountManager.get(this);
        mAccountManager.getAuthTokenByFeatures(context.getString(R.string.package_name), MKMAuthenticator.AUTH_TOKEN_TYPE, null, this, null, null,
                new AccountManagerCallback<Bundle>() {

                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            bundle = future.getResult();
                            new GetCofUserToken().execute(bundle.getString(AccountManager.KEY_AUTHTOKEN));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    /**
     * Each buy method fetches a fresh account token and starts its order task. A failed or
     * cancelled token request is only printed, so no order is sent and no message is shown.
     */
    private void buyOneTimeTicket() {
        mAccountManager = AccountManager.get(this);
        mAccountManager.getAuthTokenByFeatures(context.getString(R.string.package_name), MKMAuthenticator.AUTH_TOKEN_TYPE, null, this, null, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            bundle = future.getResult();
                            new BuyOneTimeTicketsAsync().execute(bundle.getString(AccountManager.KEY_AUTHTOKEN));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    /**
     * Also the restart target of BuyEntranceToCemeteryAsync's INVALID_TOKEN branch.
     */
    private void buyEntranceToCemetery() {
        mAccountManager = AccountManager.get(this);
        mAccountManager.getAuthTokenByFeatures(context.getString(R.string.package_name), MKMAuthenticator.AUTH_TOKEN_TYPE, null, this, null, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            bundle = future.getResult();
                            new BuyEntranceToCemeteryAsync().execute(bundle.getString(AccountManager.KEY_AUTHTOKEN));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    /**
     * Also the restart target of BuySeasonTicketAsync's INVALID_TOKEN branch.
     */
    private void buySeasonTicket() {
        mAccountManager = AccountManager.get(this);
        mAccountManager.getAuthTokenByFeatures(context.getString(R.string.package_name), MKMAuthenticator.AUTH_TOKEN_TYPE, null, this, null, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {

                            bundle = future.getResult();
                            new BuySeasonTicketAsync().execute(bundle.getString(AccountManager.KEY_AUTHTOKEN));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    /**
     * Also the restart target of BuyCarnetsAsync's INVALID_TOKEN branch.
     */
    private void buyCarnets() {
        mAccountManager = AccountManager.get(this);
        mAccountManager.getAuthTokenByFeatures(context.getString(R.string.package_name), MKMAuthenticator.AUTH_TOKEN_TYPE, null, this, null, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            bundle = future.getResult();
                            new BuyCarnetsAsync().execute(bundle.getString(AccountManager.KEY_AUTHTOKEN));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    /**
     * Closing the module without a payment outcome changes nothing; the activity stays open.
     */
    @Override
    public void onModuleClosed() {

    }

    /**
     * Both onPaymentSuccess overloads close the flow as paid, finishing without reading the
     * returned details.
     */
    @Override
    public void onPaymentSuccess(PaymentReturned paymentReturned) {
        Logs.d(TAG, "onPaymentSuccess");

        finishWithResult(true);
    }

    @Override
    public void onPaymentFailure(String errorMessage) {

        Logs.d(TAG, "onPaymentFailure: " + errorMessage);
        finishWithResult(false);
    }

    /**
     * Gives the COF module the token saved by GetCofUserToken; before the first save it returns
     * whatever UserPreferences holds.
     */
    @Override
    public String returnSessionToken() {
        Logs.d(TAG, "returnSessionToken");
        return UserPreferences.getCOFToken(context);
    }

    /**
     * A token problem reported by the module triggers a new token fetch; the payment itself is not
     * restarted here.
     */
    @Override
    public void onSessionExpiredOrTokenError() {
        Logs.d(TAG, "onSessionExpiredOrTokenError");
        updateCofToken();
    }

    @Override
    public void onPaymentSuccess(String unwrappedCardId) {
        Logs.d(TAG, "onPaymentSuccess");
        finishWithResult(true);
    }

    /**
     * The card error callbacks from here to onLackOfFounds show their message and then close the
     * flow as failed.
     */
    @Override
    public void onCardNotFound() {
        Logs.d(TAG, "onCardNotFound");
        Tools.showAlertDialog(getString(R.string.on_card_not_found));
        finishWithResult(false);
    }

    @Override
    public void onInvalidMpin() {
        Logs.d(TAG, "onInvalidMpin");
        Tools.showAlertDialog(getString(R.string.on_invalid_mpin));
        finishWithResult(false);
    }

    @Override
    public void onCardNotVerified() {
        Tools.showAlertDialog(getString(R.string.on_card_not_verifed));
        Logs.d(TAG, "onCardNotVerified");
        finishWithResult(false);
    }

    @Override
    public void onTransactionLimitReached() {
        Tools.showAlertDialog(getString(R.string.on_transaction_limit_reached));
        Logs.d(TAG, "onTransactionLimitReached");
        finishWithResult(false);
    }

    @Override
    public void onCardBlockedCvc() {
        Tools.showAlertDialog(getString(R.string.on_card_blocked_cvc));
        Logs.d(TAG, "onCardBlockedCvc");
        finishWithResult(false);
    }

    @Override
    public void onCvcError() {
        Tools.showAlertDialog(getString(R.string.on_cvc_error));
        Logs.d(TAG, "onCvcError");
        finishWithResult(false);
    }

    @Override
    public void onCardExpired() {
        Tools.showAlertDialog(getString(R.string.on_card_expired));
        Logs.d(TAG, "onCardExpired");
        finishWithResult(false);
    }

    @Override
    public void onLackOfFounds() {
        Logs.d(TAG, "onLackOfFounds");
        Tools.showAlertDialog(getString(R.string.on_lack_of_founds));
        finishWithResult(false);
    }

    /**
     * This callback and the two that follow only show a message and leave the activity open.
     */
    @Override
    public void onSecurityIssueCardBlocked() {
        Tools.showAlertDialog(getString(R.string.on_security_issue));
        Logs.d(TAG, "onSecurityIssueCardBlocked");
    }

    @Override
    public void onExternalError() {
        Tools.showAlertDialog(getString(R.string.on_external_error));
        Logs.d(TAG, "onExternalError");
    }

    @Override
    public void onUnknownError() {
        Tools.showAlertDialog(getString(R.string.on_unknown_error));
        Logs.d(TAG, "onUnknownError");
    }

    /**
     * Only logged; no message is shown and the activity stays open.
     */
    @Override
    public void onResponseFailure() {
        Logs.d(TAG, "onResponseFailure");
    }

    /**
     * Pairing outcomes show a message but do not end the purchase flow.
     */
    @Override
    public void onPairingSuccess() {
        Tools.showAlertDialog(getString(R.string.on_pair_success));
        Logs.d(TAG, "onPairingSuccess");
    }

    @Override
    public void onPairingFailure() {
        Tools.showAlertDialog(getString(R.string.on_pair_failure));
        Logs.d(TAG, "onPairingFailure");
    }

    /**
     * Orders carnets through BuyPasses. All four purchase tasks share one shape: show the dialog,
     * send the order off the main thread, and on OK start the payment channel picked in
     * ChoosePaymentFragment with the order's description, transaction id and amount.
     */
    private class BuyCarnetsAsync extends AsyncTask<String, Void, BuyPasses.Status> {

        BuyPasses buyPasses;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected BuyPasses.Status doInBackground(String... params) {

            buyPasses = new BuyPasses();

            // tickets and discountId are read on the background thread when the task runs, so they
            // reflect the selection at that moment.
            return buyPasses.send(tickets, params[0], discountId);

        }

        @Override
        protected void onPostExecute(BuyPasses.Status status) {
            switch (status) {
                case OK:
                    // paymentMethod is a static field of ChoosePaymentFragment; for a value
                    // outside the three channels the dialog is hidden and nothing is launched.
                    switch (ChoosePaymentFragment.paymentMethod) {
                        case PRZELEWY24:
                            TransactionParams transactionParams = initP24Payment(buyPasses.description, buyPasses.transactionId + "", buyPasses.amount);
                            final TrnDirectParams params = TrnDirectParams
                                    .create(transactionParams)
                                    .setSandbox(ConfigManager.getSandboxEnabled());
                            Intent intent = TransferActivity.getIntentForTrnDirect(getApplicationContext(), params);
                            startActivityForResult(intent, P24_REQUEST_CODE);
                            // Each channel branch hides the dialog and returns, skipping the
                            // shared hideProgressDialog at the end, which would otherwise run on a
                            // dialog already set to null.
                            hideProgressDialog();
                            return;
                        case INAPP:
                            ArrayList<TallatiaApiProduct> tallatiaApiProducts = new ArrayList<>();
                            // One product line carries the whole order: amount, description and
                            // the transaction id as text.
                            tallatiaApiProducts.add(new TallatiaApiProduct(0, buyPasses.amount, buyPasses.description, String.valueOf(buyPasses.transactionId), "data"));
                            TallatiaApiPayment tallatiaApiPayment = new TallatiaApiPayment(context, ConfigManager.getSandboxEnabled(), ConfigManager.getInappPartnerId(), ConfigManager.getInappMerchantName(), "goPay", "goPayMKM", tallatiaApiProducts, null, getString(R.string.app_name_mkm));
                            Intent intentMasterpass = tallatiaApiPayment.getInitializePaymentIntent();
                            startActivityForResult(intentMasterpass, MASTERPASS_REQUEST_CODE);
                            hideProgressDialog();
                            return;
                        case COF:
                            Payment cofPayment = new Payment();
                            // The COF Payment takes every value as a String, hence the
                            // concatenations; startCofModule reports back through the callback
                            // methods above.
                            cofPayment.setAmount(buyPasses.amount + "");
                            cofPayment.setMid(ConfigManager.getCofMid() + "");
                            cofPayment.setItemId(buyPasses.transactionId + "");
                            cofPayment.setDescription(buyPasses.description);
                            cofPayment.setCurrency(getString(R.string.currency));
                            CofInAppModule.startCofModule(cofPayment, context);
                            hideProgressDialog();
                            return;
                        default:
                            hideProgressDialog();
                            return;
                    }
                case TICKET_DOES_NOT_EXIST:
                case TICKETS_HAVE_NO_DISCOUNT:
                case IT_IS_NOT_ONE_TIME_TICKET:
                case NO_DISCOUNT:
                case NO_PERMISSION_TO_DISCOUNT:
                case NO_MKM_TICKETS:
                case PRISE_COUNT_ERROR:
                case INVALID_POST:
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    break;
                // An invalid account token is invalidated and the same purchase restarts from a
                // fresh token; once repeats reaches 2 the error is shown instead.
                case INVALID_TOKEN:
                    if (repeats < 2) {
                        repeats += 1;
                        MKMAccountManager.invalidateAuthToken(context, bundle.getString(AccountManager.KEY_AUTHTOKEN));
                        buyCarnets();
                    } else {
                        repeats = 0;
                        Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    }
                    break;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    break;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
            }
            // Every non-OK status reaches here, including one whose retry has already started a
            // new token request.
            hideProgressDialog();
        }
    }

    /**
     * Same flow as BuyCarnetsAsync, sending the cemetery entry order through
     * sendEntranceToCemetery.
     */
    private class BuyEntranceToCemeteryAsync extends AsyncTask<String, Void, BuyOneTimeTickets.Status> {

        BuyOneTimeTickets buyTickets;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected BuyOneTimeTickets.Status doInBackground(String... params) {

            buyTickets = new BuyOneTimeTickets();

            return buyTickets.sendEntranceToCemetery(tickets, params[0], discountId);
        }

        @Override
        protected void onPostExecute(BuyOneTimeTickets.Status status) {
            switch (status) {
                case OK:
                    switch (ChoosePaymentFragment.paymentMethod) {
                        case PRZELEWY24:
                            TransactionParams transactionParams = initP24Payment(buyTickets.description, buyTickets.transactionId + "", buyTickets.amount);
                            final TrnDirectParams params = TrnDirectParams
                                    .create(transactionParams)
                                    .setSandbox(ConfigManager.getSandboxEnabled());
                            Intent intent = TransferActivity.getIntentForTrnDirect(getApplicationContext(), params);
                            startActivityForResult(intent, P24_REQUEST_CODE);
                            hideProgressDialog();
                            return;
                        case INAPP:
                            ArrayList<TallatiaApiProduct> tallatiaApiProducts = new ArrayList<>();
                            tallatiaApiProducts.add(new TallatiaApiProduct(0, buyTickets.amount, buyTickets.description, String.valueOf(buyTickets.transactionId), "data"));
                            // Here the partner id and merchant name come from app resources, while
                            // the other purchase tasks read them from ConfigManager.
                            TallatiaApiPayment tallatiaApiPayment = new TallatiaApiPayment(context, ConfigManager.getSandboxEnabled(), getResources().getInteger(R.integer.inapp_partner_id), getResources().getString(R.string.inapp_merchant_name), "goPay", "goPayMKM", tallatiaApiProducts, null, getString(R.string.app_name_mkm));
                            Intent intentMasterpass = tallatiaApiPayment.getInitializePaymentIntent();
                            startActivityForResult(intentMasterpass, MASTERPASS_REQUEST_CODE);
                            hideProgressDialog();
                            return;
                        case COF:
                            Payment cofPayment = new Payment();
                            cofPayment.setAmount(buyTickets.amount + "");
                            cofPayment.setMid(ConfigManager.getCofMid());
                            cofPayment.setItemId(buyTickets.transactionId + "");
                            cofPayment.setDescription(buyTickets.description);
                            cofPayment.setCurrency(getString(R.string.currency));
                            CofInAppModule.startCofModule(cofPayment, context);
                            hideProgressDialog();
                            return;
                        default:
                            hideProgressDialog();
                            return;
                    }
                case TICKET_DOES_NOT_EXIST:
                case TICKETS_HAVE_NO_DISCOUNT:
                case IT_IS_NOT_ONE_TIME_TICKET:
                case NO_DISCOUNT:
                case NO_PERMISSION_TO_DISCOUNT:
                case NO_MKM_TICKETS:
                case PRISE_COUNT_ERROR:
                case INVALID_POST:
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    break;
                case INVALID_TOKEN:
                    if (repeats < 2) {
                        repeats += 1;
                        MKMAccountManager.invalidateAuthToken(context, bundle.getString(AccountManager.KEY_AUTHTOKEN));
                        buyEntranceToCemetery();
                    } else {
                        repeats = 0;
                        Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    }
                    break;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    break;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
            }
            hideProgressDialog();
        }
    }

    /**
     * Orders a season ticket by sending the first selected ticket's id together with the filled
     * ticketForm and discountId.
     */
    private class BuySeasonTicketAsync extends AsyncTask<String, Void, BuySeasonTicket.Status> {

        BuySeasonTicket buyTicket;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected BuySeasonTicket.Status doInBackground(String... params) {

            buyTicket = new BuySeasonTicket();

            // tickets must not be empty here; onBuySeasonPressed moves on to payment only when it
            // has at least one entry.
            return buyTicket.send(tickets.get(0).id, ticketForm, params[0], discountId);
        }

        @Override
        protected void onPostExecute(BuySeasonTicket.Status status) {
            switch (status) {
                case OK:
                    switch (ChoosePaymentFragment.paymentMethod) {
                        case PRZELEWY24:
                            TransactionParams transactionParams = initP24Payment(buyTicket.description, buyTicket.transactionId + "", buyTicket.amount);
                            final TrnDirectParams params = TrnDirectParams
                                    .create(transactionParams)
                                    .setSandbox(ConfigManager.getSandboxEnabled());
                            Intent intent = TransferActivity.getIntentForTrnDirect(getApplicationContext(), params);
                            startActivityForResult(intent, P24_REQUEST_CODE);
                            hideProgressDialog();
                            return;
                        case INAPP:
                            ArrayList<TallatiaApiProduct> tallatiaApiProducts = new ArrayList<>();
                            tallatiaApiProducts.add(new TallatiaApiProduct(0, buyTicket.amount, buyTicket.description, String.valueOf(buyTicket.transactionId), "data"));
                            TallatiaApiPayment tallatiaApiPayment = new TallatiaApiPayment(context, ConfigManager.getSandboxEnabled(), ConfigManager.getInappPartnerId(), ConfigManager.getInappMerchantName(), "goPay", "goPayMKM", tallatiaApiProducts, null, getString(R.string.app_name_mkm));
                            Intent intentMasterpass = tallatiaApiPayment.getInitializePaymentIntent();
                            startActivityForResult(intentMasterpass, MASTERPASS_REQUEST_CODE);
                            hideProgressDialog();
                            return;
                        case COF:
                            Payment cofPayment = new Payment();
                            cofPayment.setAmount(buyTicket.amount + "");
                            cofPayment.setMid("" + ConfigManager.getCofMid());
                            cofPayment.setItemId(buyTicket.transactionId + "");
                            cofPayment.setDescription(buyTicket.description);
                            cofPayment.setCurrency(getString(R.string.currency));
                            CofInAppModule.startCofModule(cofPayment, context);
                            hideProgressDialog();
                            return;
                        default:
                            hideProgressDialog();
                            return;
                    }
                // MISSING_FIELDS and INVALID_DATA relate to the season form data and are shown as
                // server errors like the other statuses.
                case TICKET_DOES_NOT_EXIST:
                case IT_IS_NOT_SEASON_TICKET:
                case NO_DISCOUNT:
                case NO_PERMISSION_TO_DISCOUNT:
                case MISSING_FIELDS:
                case INVALID_DATA:
                case INVALID_POST:
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    break;
                case INVALID_TOKEN:
                    if (repeats < 2) {
                        repeats += 1;
                        MKMAccountManager.invalidateAuthToken(context, bundle.getString(AccountManager.KEY_AUTHTOKEN));
                        buySeasonTicket();
                    } else {
                        repeats = 0;
                        Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    }
                    break;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    break;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
            }
            hideProgressDialog();
        }
    }

    /**
     * Orders one-time tickets: the path for REGULAR and REDUCED, which includes family and group
     * purchases.
     */
    private class BuyOneTimeTicketsAsync extends AsyncTask<String, Void, BuyOneTimeTickets.Status> {

        BuyOneTimeTickets buyTickets;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected BuyOneTimeTickets.Status doInBackground(String... params) {

            buyTickets = new BuyOneTimeTickets();

            return buyTickets.send(tickets, params[0], discountId);

        }

        @Override
        protected void onPostExecute(BuyOneTimeTickets.Status status) {
            switch (status) {
                case OK:
                    switch (ChoosePaymentFragment.paymentMethod) {
                        case PRZELEWY24:
                            TransactionParams transactionParams = initP24Payment(buyTickets.description, buyTickets.transactionId + "", buyTickets.amount);
                            final TrnDirectParams params = TrnDirectParams
                                    .create(transactionParams)
                                    .setSandbox(ConfigManager.getSandboxEnabled());
                            Intent intent = TransferActivity.getIntentForTrnDirect(getApplicationContext(), params);
                            startActivityForResult(intent, P24_REQUEST_CODE);
                            hideProgressDialog();
                            return;
                        case INAPP:
                            ArrayList<TallatiaApiProduct> tallatiaApiProducts = new ArrayList<>();
                            tallatiaApiProducts.add(new TallatiaApiProduct(0, buyTickets.amount, buyTickets.description, String.valueOf(buyTickets.transactionId), "data"));
                            TallatiaApiPayment tallatiaApiPayment = new TallatiaApiPayment(context, ConfigManager.getSandboxEnabled(), ConfigManager.getInappPartnerId(), ConfigManager.getInappMerchantName(), "goPay", "goPayMKM", tallatiaApiProducts, null, getString(R.string.app_name_mkm));
                            Intent intentMasterpass = tallatiaApiPayment.getInitializePaymentIntent();
                            startActivityForResult(intentMasterpass, MASTERPASS_REQUEST_CODE);
                            hideProgressDialog();
                            return;
                        case COF:
                            Payment cofPayment = new Payment();
                            cofPayment.setAmount(buyTickets.amount + "");
                            cofPayment.setMid("" + ConfigManager.getCofMid());
                            cofPayment.setItemId(buyTickets.transactionId + "");
                            cofPayment.setDescription(buyTickets.description);
                            cofPayment.setCurrency(getString(R.string.currency));
                            CofInAppModule.startCofModule(cofPayment, context);
                            hideProgressDialog();
                            return;
                        default:
                            hideProgressDialog();
                            return;
                    }
                case TICKET_DOES_NOT_EXIST:
                case TICKETS_HAVE_NO_DISCOUNT:
                case IT_IS_NOT_ONE_TIME_TICKET:
                case NO_DISCOUNT:
                case NO_PERMISSION_TO_DISCOUNT:
                case NO_MKM_TICKETS:
                case PRISE_COUNT_ERROR:
                case INVALID_POST:
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    break;
                case INVALID_TOKEN:
                    if (repeats < 2) {
                        repeats += 1;
                        MKMAccountManager.invalidateAuthToken(context, bundle.getString(AccountManager.KEY_AUTHTOKEN));
                        buyOneTimeTicket();
                    } else {
                        repeats = 0;
                        Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    }
                    break;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    break;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
            }
            hideProgressDialog();
        }
    }

    /**
     * Sets the cemetery entry state: ticketType 10 and no discount, so onPaymentBuyPress routes to
     * buyEntranceToCemetery and finishWithResult reports CEMETERY_TICKET.
     */
    public void setTypeEntranceToCemetery() {
        chosenTicketType = ENTRANCE_TO_CEMETERY;
        ticketType = 10;
        discountId = 0;
    }
}
