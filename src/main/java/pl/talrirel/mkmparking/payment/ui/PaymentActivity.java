/*
 * Runs the payment screen. It reads the amount, transaction id and description from the launching
 * intent, builds a Dagger subcomponent from them and injects the presenter. It then passes user
 * actions to that presenter: confirm with the chosen method, back navigation and the Przelewy24
 * result. The presenter drives the screen back through the View methods here: it shows the price,
 * a progress dialog, alerts and toasts, starts the Przelewy24 activity, or finishes with a result
 * code. The chosen PaymentMethod is held in a field that the radio group updates and the confirm
 * button reads.
 */
package pl.talrirel.mkmparking.payment.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.core.data.api.cof.models.response.GetCofTokenResponseData;
import pl.talrirel.mkmparking.core.ui.MVPActivity;
import pl.talrirel.mkmparking.core.util.ProgressDialog;
import pl.talrirel.mkmparking.webview.WebViewActivity;

public class PaymentActivity extends MVPActivity<PaymentScreenContract.Presenter, PaymentScreenContract.View>
        implements PaymentScreenContract.View {

    private static final String EMPTY_DESCRIPTION = "";
    private static final int PAYMENT_CODE = 25;
    /**
     * Request code that onActivityResult matches to recognise the Przelewy24 result.
     */
    private static final int P_24_PAYMENT_CODE = 26;

    /**
     * Extra keys shared by both newIntent overloads and prepareView; renaming one side alone makes
     * prepareView fall back to its defaults.
     */
    private static final String DESCRIPTION_ID = "DESCRIPTION_ID";
    private static final String ARG_TRANSACTION_ID = "TRANSACTION_ID";
    private static final String ARG_AMOUNT_IN_GROSZ = "AMOUNT_IN_GROSZ";

    @Inject
    protected PaymentScreenPresenter presenter;

    private Toolbar toolbar;
    private Button confirmButton;
    private TextView amountTextView;
    private TextView descriptionTextView;

    private RadioGroup selectPaymentMethod;
    private RadioButton cofPayment, p24Payment, masterpassPayment;
    /**
     * Starts as COF until the radio group reports another choice; onConfirmClick receives whatever
     * this holds at click time.
     */
    private PaymentMethod paymentMethod = PaymentMethod.COF;

    /**
     * Copied from the intent in prepareView and handed to PaymentScreenModule, which exposes them
     * to the presenter's graph.
     */
    private int transactionId;
    private int amountInGrosz;

    private ProgressDialog preparingPaymentDialog;

    private String description;

    /**
     * Builds a launch intent with an empty description; amountInGrosz must be positive, or
     * prepareView throws when the screen starts.
     */
    public static Intent newIntent(Context context, int amountInGrosz, int transactionId) {
        Intent intentToFill = new Intent(context, PaymentActivity.class);

        intentToFill.putExtra(ARG_AMOUNT_IN_GROSZ, amountInGrosz);
        intentToFill.putExtra(ARG_TRANSACTION_ID, transactionId);
        intentToFill.putExtra(DESCRIPTION_ID, EMPTY_DESCRIPTION);

        return intentToFill;
    }

    /**
     * Same as the other overload but with a caller-chosen description; a null here reaches the
     * module, whose description factory rejects null when the description is requested.
     */
    public static Intent newIntent(Context context, int amountInGrosz, int transactionId, String description) {
        Intent intentToFill = new Intent(context, PaymentActivity.class);

        intentToFill.putExtra(ARG_AMOUNT_IN_GROSZ, amountInGrosz);
        intentToFill.putExtra(ARG_TRANSACTION_ID, transactionId);
        intentToFill.putExtra(DESCRIPTION_ID, description);

        return intentToFill;
    }


    @Override
    protected int getLayoutResourceID() {
        return R.layout.custom_payment_screen_activity;
    }

    @Override
    public void prepareView() {
        super.prepareView();

        Intent intent = getIntent();

        preparingPaymentDialog = new ProgressDialog();

        // Missing extras fall back to -1; only the amount is checked below, so a missing
        // transaction id passes through as -1.
        transactionId = intent.getIntExtra(ARG_TRANSACTION_ID, -1);
        amountInGrosz = intent.getIntExtra(ARG_AMOUNT_IN_GROSZ, -1);
        description = intent.getStringExtra(DESCRIPTION_ID);

        // Rejects a missing or non-positive amount before any view or injection work; e.g. an
        // intent without the amount extra yields -1 and throws here.
        if (amountInGrosz <= 0) {
            throw new RuntimeException("Amount cannot be zero or negative value");
        }

        // setOnPaymentGroupListener needs the radio buttons that initView finds, so initView must
        // run first.
        initView();
        initToolbar();
        initConfirmButton();
        setOnPaymentGroupListener();

        // Injection comes last; the click lambdas read the presenter field only when invoked, so
        // assigning it after they are registered still works.
        ParkingApp.getApp().getAppComponent().plus(new PaymentScreenModule(transactionId, amountInGrosz, description)).inject(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful Przelewy24 result is forwarded; a canceled return or any other request
        // code reaches only the superclass.
        if (requestCode == P_24_PAYMENT_CODE && resultCode == RESULT_OK) {
            presenter.onInvokeTransactionResult(data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startInappPayment() {
    }

    @Override
    public void showPriceInGrosz(int price) {
        // Converts grosz to złoty with two decimals in the device locale; e.g. 1250 becomes 1250 /
        // 100f = 12.5, shown as 12.50, or 12,50 under a Polish locale.
        String priceInPln = String.format(Locale.getDefault(), "%.2f", (price / 100f));
        amountTextView.setText(priceInPln);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with detachView in onPause, so the screen is attached to the presenter only
        // between resume and pause.
        presenter.attachView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.detachView();
    }

    @Override
    protected PaymentScreenContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void showPreparingPaymentInfo() {
        String message = getString(R.string.preparing_payment_message);
        // Reuses the single ProgressDialog created in prepareView, the same one
        // hidePreparingPaymentInfo hides.
        preparingPaymentDialog.show(this, message);
    }

    @Override
    public void hidePreparingPaymentInfo() {
        preparingPaymentDialog.hide();
    }

    @Override
    public void showUnknownOrEmptyErrorMessage(GetCofTokenResponseData.Status status) {
        // The status's toString text is inserted into the server_error string.
        showAlertDialog(getString(R.string.server_error, status.toString()));
    }

    @Override
    public void showServerNoConnectionError() {
        showAlertDialog(getString(R.string.no_connection));
    }

    @Override
    public void showUnknownError() {
        showAlertDialog(getString(R.string.unknown_error));
    }

    @Override
    public void startP24Payment(Intent paymentIntent) {
        // The result comes back through onActivityResult under P_24_PAYMENT_CODE.
        startActivityForResult(paymentIntent, P_24_PAYMENT_CODE);
    }

    @Override
    public void closeScreenWithFailureStatus(String message) {
        // Shares RESULT_CANCELED with closeScreenWithCanceledStatus; only the "message" extra lets
        // the caller tell a failure from a plain cancel.
        Intent failureResult = new Intent();
        failureResult.putExtra("message", message);

        setResult(Activity.RESULT_CANCELED, failureResult);
        finish();
    }

    @Override
    public void closeScreenWithCanceledStatus() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void closeScreenWithStatusOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showErrorMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void initView() {
        amountTextView = findViewById(R.id.amount_text_view);
        selectPaymentMethod = findViewById(R.id.choose_payment_group);
        cofPayment = findViewById(R.id.cof_payment);
        p24Payment = findViewById(R.id.przelewy24_payment);
        masterpassPayment = findViewById(R.id.masterpass_payment);
    }

    private void initConfirmButton() {
        confirmButton = findViewById(R.id.confirm_button);
        // paymentMethod is read when the button is clicked, so the latest radio choice is sent.
        confirmButton.setOnClickListener(view -> presenter.onConfirmClick(paymentMethod));
    }

    private void setOnPaymentGroupListener() {
        // Maps the checked radio id to a PaymentMethod; an id matching none of the three, such as
        // -1 after the selection is cleared, leaves the previous method in place.
        selectPaymentMethod.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == cofPayment.getId()) {
                paymentMethod = PaymentMethod.COF;
            } else if (checkedId == p24Payment.getId()) {
                paymentMethod = PaymentMethod.PRZELEWY24;
            } else if (checkedId == masterpassPayment.getId()) {
                paymentMethod = PaymentMethod.INAPP;
            }
        });
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Back navigation is left to the presenter instead of finishing the activity here.
        toolbar.setNavigationOnClickListener(view -> presenter.onBackNavigationIconClick());
        setTitle(getString(R.string.payment));
    }

    /**
     * Both the neutral button and a cancel by back or outside touch just dismiss the dialog;
     * nothing is reported to the presenter.
     */
    private void showAlertDialog(String message) {
        new MaterialDialog.Builder(this)
                .content(message)
                .cancelable(true)
                .neutralText(getString(R.string.ok))
                .onNeutral((dialog, neutral) -> dialog.cancel())
                .show();
    }

    private void sendMail(String mailAddress) {
        // Tries a Gmail client first, falls back to a chooser of any mail client
        try {
            startActionSendIntent(mailAddress);
        } catch (ActivityNotFoundException e) {
            startActionSendToIntent(mailAddress);
        }
    }

    /**
     * Finds every activity that handles plain-text ACTION_SEND and pins the intent to a Gmail-like
     * one; the loop keeps the last match. With no match the intent stays implicit, and if nothing
     * can handle it startActivity throws ActivityNotFoundException, which sendMail catches.
     */
    private void startActionSendIntent(String mailAddress) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        ResolveInfo best = null;
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        if (best != null)
            intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailAddress});
        // Every mail sent this way is copied to the complaint address.
        intent.putExtra(Intent.EXTRA_CC, new String[]{getString(R.string.mail_address_complaint)});
        startActivity(intent);
    }

    private void startActionSendToIntent(String mailAddress) {
        // Lets the user pick any client that can send the mail
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The mailto: data limits the choice to apps that handle email.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailAddress});
        emailIntent.putExtra(Intent.EXTRA_CC, new String[]{getString(R.string.mail_address_complaint)});
        startActivity(Intent.createChooser(emailIntent, ""));
    }

    private void initInformationButton() {
        // Opens the masterpass URL in WebViewActivity, passing the about-masterpass string as the
        // second argument.
        View informationButton = findViewById(R.id.information);
        informationButton.setOnClickListener(view -> {
            startActivity(WebViewActivity.newIntent(this,
                    getString(R.string.masterpass_url),
                    getString(R.string.navigation_drawer_about_masterpass)));
        });
    }

    private void initDescription() {
        String txt = getString(R.string.swimming_pool_payment_info);
        String mailAddress = getString(R.string.about_email);
        // The email address is formatted into the info text, which is expected to end with it.
        final SpannableString spannedInfo = new SpannableString(String.format(txt, mailAddress));
        ClickableSpan mailSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                sendMail(mailAddress);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The green colour and removed underline are applied after the default link
                // styling so they take precedence.
                prepareTextPlain(ds);
            }
        };
        // The clickable span covers the last mailAddressLength characters; e.g. a 60-character
        // text with a 20-character address makes 40 to 60 clickable. If the address is not at the
        // end, other characters become the link.
        final int mailAddressLength = mailAddress.length();
        spannedInfo.setSpan(mailSpan, spannedInfo.length() - mailAddressLength, spannedInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descriptionTextView.setText(spannedInfo);
        // LinkMovementMethod is what lets taps reach the ClickableSpan; the transparent highlight
        // hides the tap flash.
        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionTextView.setHighlightColor(Color.TRANSPARENT);
    }

    private void prepareTextPlain(TextPaint ds) {
        ds.linkColor = ContextCompat.getColor(this, R.color.main_green_low);
        ds.setUnderlineText(false);
    }

}
