/*
 * Runs a multi-step wizard that either registers a new user or edits an existing profile, chosen
 * once by the UPDATE_PROFILE intent extra. On a fresh start a background task loads the terms
 * content, the registration info and a form: a RegistrationForm fetched by city id, or an EditForm
 * fetched with an auth token from AccountManager. It then shows the first fragment, and the
 * fragments read the loaded data through the public getters. Each next handler checks the current
 * fragment and replaces it with the following step, skipping the photo, ID or card steps when the
 * form lacks a matching field. The loaded objects survive recreation as JSON written by a Gson
 * with a FormField adapter, and a successful send returns RESULT_OK with extras.
 */
package pl.talrirel.mkm.register;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import pl.talrirel.mkm.MKMActivity;
import pl.talrirel.mkm.R;
import pl.talrirel.mkm.api.EditForm;
import pl.talrirel.mkm.api.EditProfile;
import pl.talrirel.mkm.api.GetStaticContent;
import pl.talrirel.mkm.api.Registration;
import pl.talrirel.mkm.api.RegistrationForm;
import pl.talrirel.mkm.api.RegistrationInfo;
import pl.talrirel.mkm.utils.ConfigManager;
import pl.talrirel.mkm.utils.FormField;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkm.utils.form.FormFieldJsonSerializer;

/**
 * Host of every wizard step: the public on...Pressed methods take a View, the click-handler
 * signature, and each finds its step fragment by the same tag that replaceFragment used when
 * adding it.
 */
public class RegisterActivity extends MKMActivity {

    private static final String TAG = RegisterActivity.class.getName();

    /**
     * Keys for the instance-state bundle; the edit form and authorization bundle are written only
     * in edit mode, the registration form only in registration mode, and the rest in both.
     */
    private static final String KEY_TERMS_AND_CONDITIONS = "TERMS_AND_CONDITIONS";
    private static final String KEY_REGISTRATION_INFO = "REGISTRATION_INFO";
    private static final String KEY_REGISTRATION_FORM = "REGISTRATION_FORM";
    private static final String KEY_AUTHORIZATION_BUNDLE = "AUTHORIZATION_BUNDLE";
    private static final String KEY_EDIT_FORM = "EDIT_FORM";
    private static final String KEY_HAS_DISCOUNT = "HAS_DISCOUNT";
    private static final String KEY_HAS_LARGE_FAMILY = "HAS_LARGE_FAMILY";

    /**
     * Selects every mode branch: which form object is read (editForm or form), which loader and
     * sender run, and which extras go back in finishWithResult.
     */
    private boolean updateProfile = false;
    /**
     * Filled only when SendEdit gets an OK status, then returned under the "message" extra.
     */
    private String editMessage = "";
    /**
     * Passed to EditProfile.send; it is not written to the instance state, so after recreation it
     * starts as false again.
     */
    private boolean isProfilePhotoEdited = false;

    public void setProfilePhotoEdited(boolean isProfilePhotoEdited) {
        this.isProfilePhotoEdited = isProfilePhotoEdited;
    }

    /**
     * Loaded first by either Prepare task; its content is opened as a URI by onInfoRulesPressed,
     * and it is set to null when loading fails.
     */
    private GetStaticContent terms;
    /**
     * Only used in registration mode; set to null by PrepareRegistration when its load fails.
     */
    private RegistrationForm form;
    /**
     * Only used in edit mode; set to null by PrepareEdit when its load fails.
     */
    private EditForm editForm;
    private Context context;
    private Gson gson;
    /**
     * Set to null by the Prepare tasks when the info load fails, which makes onAlertDialogClose
     * finish the screen.
     */
    private RegistrationInfo info;
    private EditProfile editProfile;
    private Registration register;
    /**
     * Set by the discount card step according to the button text, saved in the instance state and
     * returned as an extra in registration mode.
     */
    private boolean hasDiscount;
    /**
     * Set by the large family card step according to the button text, and saved and returned like
     * hasDiscount.
     */
    private boolean hasLargeFamily;

    /**
     * Replaced by a new dialog on each showProgressDialog call, so hideProgressDialog dismisses
     * only the latest one.
     */
    private ProgressDialog progressDialog;

    private AccountManager mAccountManager;
    /**
     * AccountManager result in edit mode; onSummarySendPressed reads the auth token from it again,
     * so it is saved in the instance state to outlive recreation.
     */
    private  Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which Android enforces by
        // throwing an exception.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_register);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        context = this;
        // Must run before the restore block below, which decodes every saved field with this gson.
        initializeGson();

        // updateProfile = true -> Need for other view for EditProfile
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getBoolean returns false when the key is absent, so a missing extra means
            // registration mode.
            updateProfile = extras.getBoolean("UPDATE_PROFILE");
        }

        // Each object comes back from its JSON string; a missing key gives a null string, which
        // Gson turns into a null field instead of throwing.
        if (savedInstanceState != null) {
            terms = gson.fromJson(savedInstanceState.getString(KEY_TERMS_AND_CONDITIONS), GetStaticContent.class);
            info = gson.fromJson(savedInstanceState.getString(KEY_REGISTRATION_INFO), RegistrationInfo.class);
            if (updateProfile){
                editForm = gson.fromJson(savedInstanceState.getString(KEY_EDIT_FORM), EditForm.class);
                // reconstructAfterDeserialization undoes the prepareForSerialization done in
                // onSaveInstanceState; the null check covers a form that never finished loading
                // before the save.
                if (editForm != null) for (FormField field : editForm.fields) {
                    field.reconstructAfterDeserialization(context);
                }

                bundle = savedInstanceState.getBundle(KEY_AUTHORIZATION_BUNDLE);
            }
            else {
                form = gson.fromJson(savedInstanceState.getString(KEY_REGISTRATION_FORM), RegistrationForm.class);
                if (form != null) for (FormField field : form.fields) {
                    field.reconstructAfterDeserialization(context);
                }
            }
            // Missing keys read as false, which is also the default of these flags.
            hasDiscount = savedInstanceState.getBoolean(KEY_HAS_DISCOUNT);
            hasLargeFamily = savedInstanceState.getBoolean(KEY_HAS_LARGE_FAMILY);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ik_wstecz);
        // Pops one wizard step while any step is on the back stack; on the first step the count is
        // 0, because that step is committed without a back stack entry, so the press leaves
        // through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                    getSupportFragmentManager().popBackStack();
                else
                    onBackPressed();
            }
        });

        // Loading runs only on a fresh start; after recreation the fields come from the saved
        // state and the fragment manager restores the visible step.
        if (savedInstanceState == null) {
            if (!updateProfile) {
                // The city id is passed as the task parameter and used for both the info and the
                // form request.
                new PrepareRegistration().execute(ConfigManager.getCityId());
            }
            else {
                mAccountManager = AccountManager.get(this);
                // The token is requested for the account type package_name with token type
                // "full_access". If getResult throws, for example on cancel or auth failure, the
                // exception is printed and the screen closes without loading the edit form.
                mAccountManager.getAuthTokenByFeatures(context.getString(R.string.package_name), "full_access", null, this, null,
                        null, new AccountManagerCallback<Bundle>() {
                            @Override
                            public void run(AccountManagerFuture<Bundle> future) {
                                try {
                                    bundle = future.getResult();
                                    // The token goes to PrepareEdit, and the whole result bundle
                                    // stays in the field for the later send.
                                    new PrepareEdit().execute(bundle.getString(AccountManager.KEY_AUTHTOKEN));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    finish();
                                }
                            }
                        }, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null field is written as the JSON text null and reads back as a null object in
        // onCreate.
        outState.putString(KEY_TERMS_AND_CONDITIONS, gson.toJson(terms));
        if (updateProfile){
            // Every field is prepared before the form is turned into JSON; onCreate calls the
            // matching reconstruct step after decoding.
            if (editForm != null) for (FormField field : editForm.fields) {
                field.prepareForSerialization(context);
            }
            outState.putString(KEY_EDIT_FORM, gson.toJson(editForm));
            outState.putBundle(KEY_AUTHORIZATION_BUNDLE, bundle);
        }
        else {
            if (form != null) for (FormField field : form.fields) {
                field.prepareForSerialization(context);
            }
            outState.putString(KEY_REGISTRATION_FORM, gson.toJson(form));
        }
        outState.putString(KEY_REGISTRATION_INFO, gson.toJson(info));
        outState.putBoolean(KEY_HAS_DISCOUNT, hasDiscount);
        outState.putBoolean(KEY_HAS_LARGE_FAMILY, hasLargeFamily);

        super.onSaveInstanceState(outState);
    }

    private void initializeGson() {
        GsonBuilder builder = new GsonBuilder();
        // FormField goes through FormFieldJsonSerializer. Saving and restoring both use this gson,
        // so the adapter handles both directions.
        builder.registerTypeAdapter(FormField.class, new FormFieldJsonSerializer());
        gson = builder.create();
    }

    /**
     * Always reports RESULT_OK, whatever the argument; edit mode returns the server message,
     * registration mode the two card flags.
     */
    private void finishWithResult(boolean success) {
        Intent intent = new Intent();
        if (updateProfile)
            intent.putExtra("message", editMessage);
        else {
            intent.putExtra("hasDiscount", hasDiscount);
            intent.putExtra("hasLargeFamily", hasLargeFamily);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Lets the step fragments change the toolbar title.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    // For fragments to get "info"
    public RegistrationInfo getInfo() {
        return this.info;
    }

    // For fragments to get "form"
    public RegistrationForm getForm() {
        return this.form;
    }

    public EditForm getEditForm(){
        return this.editForm;
    }

    public void onInfoRulesPressed(View v) {
        // The terms content is parsed as a URI and handed to any app that can view it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(terms.content));
        startActivity(browserIntent);
    }

    /**
     * Moves to the form step only when the info fragment reports the terms as accepted; otherwise
     * an alert asks for acceptance and the step stays.
     */
    public void onInfoNextPressed(View v) {
        RegisterInfoFragment fragment = (RegisterInfoFragment) getSupportFragmentManager().findFragmentByTag("RegisterInfo");
        if (fragment.isAccepted()) {
            Bundle args = new Bundle();
            args.putBoolean("updateProfile", updateProfile);

            RegisterFormFragment nextFragment = RegisterFormFragment.newInstance();
            nextFragment.setArguments(args);

            replaceFragment(nextFragment, "RegisterForm");

        } else {
            Tools.showAlertDialog(R.string.accept_rules);
        }
    }

    public void onFormNextPressed(View v) {
        RegisterFormFragment fragment = (RegisterFormFragment) getSupportFragmentManager().findFragmentByTag("RegisterForm");
        // If verify() returns false the handler does nothing further, so the form step stays on
        // screen.
        if (fragment.verify()) {
            FormField profilePhoto = null;
            Bundle args = new Bundle();
            args.putBoolean("updateProfile", updateProfile);

            // The form decides the next step: a field named UserDetails.profile_photo leads to the
            // profile photo step, and without one the wizard goes straight to the ID picture step.
            if (!updateProfile) {
                for (FormField photo : form.fields) {
                    if (photo.name.equals("UserDetails.profile_photo")) {
                        profilePhoto = photo;
                        break;
                    }
                }
            }
            else {
                for (FormField photo : editForm.fields) {
                    if (photo.name.equals("UserDetails.profile_photo")) {
                        // In edit mode the field's current value is passed under imageUrl to the
                        // next step.
                        args.putString("imageUrl",photo.value.toString());
                        profilePhoto = photo;
                        break;
                    }
                }
            }

            if (profilePhoto != null) {
                RegisterAddPictureFragment nextFragment = RegisterAddPictureFragment.newInstance();
                nextFragment.setArguments(args);

                replaceFragment(nextFragment, "RegisterAddPicture");
            }
            else {
                RegisterAddIdPictureFragment nextFragment = RegisterAddIdPictureFragment.newInstance();
                nextFragment.setArguments(args);
                replaceFragment(nextFragment, "RegisterAddIdPicture");
            }
        }
    }

    /**
     * Requires the profile photo step fragment to be on screen under its tag.
     */
    public void onAddPictureNextPressed(View v) {
        RegisterAddPictureFragment fragment = (RegisterAddPictureFragment) getSupportFragmentManager().findFragmentByTag("RegisterAddPicture");
        FormField idPhoto = null;
        Bundle args = new Bundle();
        args.putBoolean("updateProfile", updateProfile);

        // The required flag comes from whichever form the mode uses; an optional photo can be
        // skipped by pressing next without one.
        boolean isRequired = updateProfile ? editForm.isRequired("UserDetails.profile_photo")
                : form.isRequired("UserDetails.profile_photo");
        // A required photo that is missing opens the photo picker through addPhoto and returns, so
        // the step does not change.
        if (!fragment.isPhotoSet() && isRequired) {
            fragment.addPhoto();
            return;
        }
        // An IdCard field sends the wizard to the ID picture step; without one it goes straight to
        // the discount card step.
        if (!updateProfile){
            for (FormField photo : form.fields) {
                if (photo.name.equals("IdCard")) {
                    idPhoto = photo;
                    break;
                }
            }
        } else {
            for (FormField photo : editForm.fields) {
                if (photo.name.equals("IdCard")) {
                    idPhoto = photo;
                    args.putString("imageUrl",photo.value.toString());
                    break;
                }
            }
        }
        if (idPhoto != null) {
            RegisterAddIdPictureFragment nextFragment = RegisterAddIdPictureFragment.newInstance();
            if (updateProfile) {
                try {
                    // The IdCard value is parsed as a JSON object holding two image URLs under
                    // keys "106" and "107". If parsing fails, the exception is printed and the
                    // fragment opens without them.
                    JSONObject jsonIdCard = new JSONObject(editForm.getValue("IdCard").toString());
                    args.putString("image1Url",jsonIdCard.getString("106"));
                    args.putString("image2Url",jsonIdCard.getString("107"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            nextFragment.setArguments(args);
            replaceFragment(nextFragment, "RegisterAddIdPicture");
        } else {
            // The discount step gets a fresh bundle holding only the mode flag, without the
            // imageUrl put into args above.
            RegisterAddDiscountCardFragment nextFragment = RegisterAddDiscountCardFragment.newInstance();

            Bundle nextArgs = new Bundle();
            nextArgs.putBoolean("updateProfile",updateProfile);
            nextFragment.setArguments(nextArgs);
            replaceFragment(nextFragment, "RegisterAddDiscountCard");
        }
    }

    public void onAddIdPictureNextPressed(View v) {
        RegisterAddIdPictureFragment fragment = (RegisterAddIdPictureFragment) getSupportFragmentManager().findFragmentByTag("RegisterAddIdPicture");
        FormField discountCardFormField = null;

        // A required photo is asked for first, then verify(). Without a discount card field the
        // wizard skips the discount card step and goes on to the large family card step.
        boolean isRequired = updateProfile ? editForm.isRequired("IdCard") : form.isRequired("IdCard");
        // Only the first field in the DISCOUNTCARD group is needed, as its presence alone decides
        // the next step.
        if (!updateProfile){
            for (FormField field : form.fields) {
                if (field.group.equals(FormField.Group.DISCOUNTCARD)) {
                    discountCardFormField = field;
                    break;
                }
            }
        } else {
            for (FormField field : editForm.fields) {
                if (field.group.equals(FormField.Group.DISCOUNTCARD)) {
                    discountCardFormField = field;
                    break;
                }
            }
        }
        if (!fragment.isPhotoSet() && isRequired) {
            fragment.addPhoto();
            return;
        }
        // Both branches need verify() to pass; without a discount card field the large family card
        // step follows directly.
        if (discountCardFormField ==null) {
            if (fragment.verify()) {
                discountCardNextFragment();
            }
        } else {
            if (fragment.verify()) {
                RegisterAddDiscountCardFragment nextFragment = RegisterAddDiscountCardFragment.newInstance();

                Bundle nextArgs = new Bundle();
                nextArgs.putBoolean("updateProfile", updateProfile);
                nextFragment.setArguments(nextArgs);

                replaceFragment(nextFragment, "RegisterAddDiscountCard");
            }
        }
    }

    public void onAddDiscountCardAddPressed(View v) {
        RegisterAddDiscountCardFragment fragment = (RegisterAddDiscountCardFragment) getSupportFragmentManager().findFragmentByTag("RegisterAddDiscountCard");
        // The button text tells the two actions apart: when it equals the next string the user is
        // adding a card, and any other text skips the card.
        Button button = (Button) findViewById(R.id.dicount_card_next_button);

        if (button.getText().equals(this.getString(R.string.next))) {
            // The flag is set before verification, so it stays true even when the checks below
            // fail and the step does not change.
            hasDiscount = true;
            if (fragment.verify()) {
               // Collects the empty-field checks; missing photos are handled separately below and
               // stop the handler before it reaches this flag.
               boolean verified =true;

                if (!updateProfile) {


                    // Only fields in the DISCOUNTCARD group are checked, and each only against the
                    // input whose tag equals its name, so a field bound to no input is never
                    // checked.
                    for (FormField field : getForm().fields) {
                        if (field.group == FormField.Group.DISCOUNTCARD) {
                            if (field.type == FormField.FieldType.TEXT) {
                                EditText edit = (EditText) findViewById(R.id.discount_card_edit_text_1);
                                if (edit.getTag().equals(field.name)) {
                                    if (edit.getText().length() == 0) {
                                        verified = false;
                                    }
                                }
                            } else if (field.type == FormField.FieldType.DATE) {
                                EditText edit = (EditText) findViewById(R.id.discount_card_date_1);
                                if (edit.getTag().equals(field.name)) {
                                    // The date input must hold exactly 10 characters; 9 or 11
                                    // fail.
                                    if (edit.length() != 10) {
                                        verified = false;
                                    }
                                }
                            }
                        }
                    }

                    // A missing front photo opens its picker through callOnClick and returns
                    // without an alert; the back photo is asked for only on a later press, once
                    // the front is added.
                    if (!fragment.frontAdded) {
                        fragment.frontPhoto.callOnClick();
                        return;
                    }
                    if (!fragment.backAdded) {
                        fragment.backPhoto.callOnClick();
                        return;
                    }

                }else {


                    // Same checks as in registration mode, run over the edit form's fields.
                    for (FormField field : getEditForm().fields) {
                        if (field.group == FormField.Group.DISCOUNTCARD) {
                            if (field.type == FormField.FieldType.TEXT) {
                                EditText edit = (EditText) findViewById(R.id.discount_card_edit_text_1);
                                if (edit.getTag().equals(field.name)) {
                                    if (edit.getText().length() == 0) {
                                        verified = false;
                                    }
                                }
                                // Text fields are checked against the date input as well
                                EditText date = (EditText) findViewById(R.id.discount_card_date_1);
                                if (date.getTag().equals(field.name)) {
                                    if (date.length() != 10) {
                                        verified = false;
                                    }
                                }
                            } else if (field.type == FormField.FieldType.DATE) {
                                EditText edit = (EditText) findViewById(R.id.discount_card_date_1);
                                if (edit.getTag().equals(field.name)) {
                                    if (edit.length() != 10) {
                                        verified = false;
                                    }
                                }
                            }
                        }
                    }


                    // As in registration mode, both photos are demanded in turn, front first.
                    if (!fragment.frontAdded) {
                        fragment.frontPhoto.callOnClick();
                        return;
                    }
                    if (!fragment.backAdded) {
                        fragment.backPhoto.callOnClick();
                        return;
                    }

                }
                // Moves to the large family card step only when every checked input passed;
                // otherwise an alert asks for all data.
                if (verified)
                    discountCardNextFragment();
                else
                    Tools.showAlertDialog(R.string.fill_all_data);
            }
        } else {
            // Skipping clears the flag and moves on with no checks at all.
            hasDiscount = false;
            discountCardNextFragment();
        }
    }

    /**
     * Shared by the ID picture step, when the form has no discount card field, and by both
     * outcomes of the discount card step.
     */
    private void discountCardNextFragment() {
        RegisterAddLargeFamilyCardFragment nextFragment = RegisterAddLargeFamilyCardFragment.newInstance();

        Bundle nextArgs = new Bundle();
        nextArgs.putBoolean("updateProfile", updateProfile);
        nextFragment.setArguments(nextArgs);

        replaceFragment(nextFragment, "RegisterAddLargeFamilyCard");
    }

    /**
     * Same pattern as the discount card step, except that only a front photo exists here and it is
     * demanded only when the form marks UserDetails.large_family_card_photo as required.
     */
    public void onAddLargeFamilyCardAddPressed(View v) {
        RegisterAddLargeFamilyCardFragment fragment = (RegisterAddLargeFamilyCardFragment)
                getSupportFragmentManager().findFragmentByTag("RegisterAddLargeFamilyCard");
        Button button = (Button) findViewById(R.id.largefamily_card_next_button);

        if (button.getText().equals(this.getString(R.string.next))) {
            // Set before verification, so a failed check still leaves the flag true.
            hasLargeFamily = true;
            if (fragment.verify()) {

                boolean verified =true;
                if (!updateProfile) {

                    // Only LARGEFAMILYCARD fields are checked, and each only against the input
                    // tagged with its name.
                    for (FormField field : getForm().fields) {
                        if (field.group == FormField.Group.LARGEFAMILYCARD) {
                            if (field.type == FormField.FieldType.TEXT) {
                                EditText edit = (EditText) findViewById(R.id.largefamily_card_edit_text_1);
                                if (edit.getTag().equals(field.name)) {
                                    if (edit.getText().length() == 0) {
                                        verified = false;
                                    }
                                }
                            } else if (field.type == FormField.FieldType.DATE) {
                                EditText edit = (EditText) findViewById(R.id.largefamily_card_date_1);
                                if (edit.getTag().equals(field.name)) {
                                    // Exactly 10 characters are required; any other length fails
                                    // the check.
                                    if (edit.length() != 10) {
                                        verified = false;
                                    }
                                }
                            }
                        }
                    }

                    // A missing front photo opens its picker only if required, and returns before
                    // the verified check, so no alert shows.
                    if (!fragment.frontAdded && form.isRequired("UserDetails.large_family_card_photo")) {
                        fragment.frontPhoto.callOnClick();
                        return;
                    }


                } else {
                    // The same checks run over the edit form's fields.
                    for (FormField field : getEditForm().fields) {
                        if (field.group == FormField.Group.LARGEFAMILYCARD) {
                            if (field.type == FormField.FieldType.TEXT) {
                                EditText edit = (EditText) findViewById(R.id.largefamily_card_edit_text_1);
                                if (edit.getTag().equals(field.name)) {
                                    if (edit.getText().length() == 0) {
                                        verified = false;
                                    }
                                }
                                // Text fields are checked against the date input as well
                                EditText date = (EditText) findViewById(R.id.largefamily_card_date_1);
                                if (date.getTag().equals(field.name)) {
                                    if (date.length() != 10) {
                                        verified = false;
                                    }
                                }
                            } else if (field.type == FormField.FieldType.DATE) {
                                EditText edit = (EditText) findViewById(R.id.largefamily_card_date_1);
                                if (edit.getTag().equals(field.name)) {
                                    if (edit.length() != 10) {
                                        verified = false;
                                    }
                                }
                            }
                        }

                    }
                    // The required flag is read from the edit form in this mode.
                    if (!fragment.frontAdded && editForm.isRequired("UserDetails.large_family_card_photo")) {
                        fragment.frontPhoto.callOnClick();
                        return;
                    }

                }

                // Passing all checks leads to the summary step; otherwise an alert asks for all
                // data.
                if (verified) {
                    RegisterSummaryFragment nextFragment = RegisterSummaryFragment.newInstance();

                    Bundle nextArgs = new Bundle();
                    nextArgs.putBoolean("updateProfile",updateProfile);
                    nextFragment.setArguments(nextArgs);
                    replaceFragment(nextFragment, "RegisterSummary");
                } else
                    Tools.showAlertDialog(R.string.fill_all_data);
            }
        } else {
            // Skipping clears the flag and goes straight to the summary step.
            hasLargeFamily = false;
            RegisterSummaryFragment nextFragment = RegisterSummaryFragment.newInstance();

            Bundle nextArgs = new Bundle();
            nextArgs.putBoolean("updateProfile",updateProfile);
            nextFragment.setArguments(nextArgs);

            replaceFragment(nextFragment, "RegisterSummary");
        }



    }

    /**
     * Registration sends with the configured city id; edit mode sends with the auth token kept in
     * the account bundle since onCreate or restored from the saved state.
     */
    public void onSummarySendPressed(View v) {
        if (!updateProfile) {
            new SendRegistration().execute(ConfigManager.getCityId());
        }
        else {
            // bundle must hold the AccountManager result here, which PrepareEdit's success depends
            // on.
            String accessToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
            new SendEdit().execute(accessToken);
        }
    }

    /**
     * The tag and the back stack entry share the step name, so the handlers find the fragment by
     * that name and the back arrow pops exactly one step.
     */
    private void replaceFragment(Fragment f, String name) {
        hideKeyboard();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, f, name)
                .addToBackStack(name)
                .commit();
    }

    /**
     * Uses the window token of the focused view; with nothing focused there is no keyboard to hide
     * and nothing happens.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Every alert passes through here; the screen closes only when one of the three loaded objects
     * is null, which the Prepare tasks cause by nulling the object whose load failed.
     */
    @Override
    public void onAlertDialogClose() {
        super.onAlertDialogClose();

        if (updateProfile){
            // In edit mode editForm stands in for form in the check below
            form = editForm;
        }

        // Example: PrepareRegistration failing on info leaves info null, so closing its alert
        // finishes the activity; alerts shown after a full load leave the screen open.
        if ((terms == null) || (info == null) || (form == null))
            finish();
    }

    /**
     * Each call builds a new dialog, so calls must pair one to one with hideProgressDialog.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    /**
     * Dismisses only the dialog from the latest showProgressDialog call, which must have run
     * first.
     */
    public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Sends the edited profile with the auth token given as the only parameter.
     */
    private class SendEdit extends AsyncTask<String, Void, EditProfile.Status> {

        @Override
        protected EditProfile.Status doInBackground(String... params) {
            editProfile = new EditProfile();
            // A null edit form yields EMPTY, which onPostExecute reports as a server error.
            if (editForm != null) {

                EditProfile.EditResult editResult = editProfile.send(params[0], editForm,isProfilePhotoEdited);

                // Only an OK result stores the server message; finishWithResult then returns it.
                if (editResult.getStatus() == EditProfile.Status.OK) {
                    editMessage = editResult.getMessage();
                }
                return editResult.getStatus();
            }
            return EditProfile.Status.EMPTY;
        }

        @Override
        protected void onPostExecute(EditProfile.Status status) {
            // OK closes the wizard; INVALID_DATA shows the validation text from the server;
            // NO_DATA and EMPTY show the server error string with the status name filled in.
            switch (status) {
                case OK:
                    finishWithResult(true);
                    break;
                case INVALID_DATA:
                    Tools.showAlertDialog(editProfile.validationError);
                    break;
                case NO_DATA:
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    break;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    break;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
                    break;
            }
        }
    }

    /**
     * Sends the registration form for the city id given as the only parameter, behind a progress
     * dialog.
     */
    private class SendRegistration extends AsyncTask<Integer, Void, Registration.Status> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Registration.Status doInBackground(Integer... params) {
            register = new Registration();
            if (form != null) {
                // Returns the server status directly; a null form yields EMPTY instead.
                return register.send(params[0], form);
            }
            return Registration.Status.EMPTY;
        }

        @Override
        protected void onPostExecute(Registration.Status status) {
            switch (status) {
                case OK:
                    finishWithResult(true);
                    break;
                case CHECK_FORM:
                    // CHECK_FORM shows the server text and the validation error on separate lines.
                    Tools.showAlertDialog(register.text + "\n" + register.validationError);
                    break;
                case INVALID_CITY_ID:
                case NO_DATA:
                case NO_CITY_ID:
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    break;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    break;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
                    break;
            }
            // Runs after every branch, so the dialog opened in onPreExecute closes whatever the
            // status.
            hideProgressDialog();
        }
    }

    /**
     * Loads terms, then info, then the edit form for the token given as the parameter; the first
     * failure shows an alert, nulls that object and returns false, so later loads are not tried.
     */
    private class PrepareEdit extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            terms = new GetStaticContent();
            // Both requests here use the configured city id, since the task parameter is the
            // token.
            GetStaticContent.Status termsStatus = terms.get("regulations", ConfigManager.getCityId());
            switch (termsStatus) {
                case OK:
                    info = new RegistrationInfo();
                    RegistrationInfo.Status infoStatus = info.get(ConfigManager.getCityId(), "mzk_koszalin");
                    // Every case of this inner switch returns, so control never falls through into
                    // the outer case labels that follow it.
                    switch (infoStatus) {
                        case OK:
                            editForm = new EditForm();
                            EditForm.Status formStatus = editForm.get(params[0]);
                            // Every case of this switch returns as well, keeping the outer cases
                            // unreachable from here.
                            switch (formStatus) {
                                case OK:
                                    return true;
                                case EMPTY_TOKEN:
                                case NO_USER_FOR_TOKEN:
                                case NO_REGISTER_AVAILABLE:
                                    Tools.showAlertDialog(getString(R.string.server_error, formStatus.toString()));
                                    // Nulling editForm makes onAlertDialogClose, which checks
                                    // editForm in edit mode, finish the screen when the alert
                                    // closes.
                                    editForm = null;
                                    return false;
                                case NO_CONNECTION:
                                    Tools.showAlertDialog(R.string.no_connection);
                                    editForm = null;
                                    return false;
                                default:
                                    Tools.showAlertDialog(R.string.unknown_error);
                                    editForm = null;
                                    return false;
                            }
                        case UNDEFINED_INFO:
                        case INVALID_CITY_ID:
                        case EMPTY:
                            Tools.showAlertDialog(getString(R.string.server_error, infoStatus.toString()));
                            // A null info also closes the screen when the alert is dismissed.
                            info = null;
                            return false;
                        case NO_CONNECTION:
                            Tools.showAlertDialog(R.string.no_connection);
                            info = null;
                            return false;
                        default:
                            Tools.showAlertDialog(R.string.unknown_error);
                            info = null;
                            return false;
                    }
                case FILE_NOT_FOUND:
                case INVALID_CONTENT_ID:
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, termsStatus.toString()));
                    // A null terms closes the screen when the alert is dismissed, just as in the
                    // other failure branches.
                    terms = null;
                    return false;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    terms = null;
                    return false;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
                    terms = null;
                    return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Edit mode skips the info and terms step and opens the form directly. The first step
            // is committed without a back stack entry, so popping never leaves the container
            // empty, and allowing state loss, since the load may end while the screen is stopped.
            Bundle args = new Bundle();
            // On failure nothing is shown, and the alert already raised leads to finish through
            // onAlertDialogClose.
            if (success) {
                Fragment fragment = RegisterFormFragment.newInstance();
                args.putBoolean("updateProfile", updateProfile);
                fragment.setArguments(args);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment, "RegisterForm")
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Same three-step load as PrepareEdit, but for a registration form keyed by the city id
     * parameter, and behind a progress dialog.
     */
    private class PrepareRegistration extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            terms = new GetStaticContent();
            GetStaticContent.Status termsStatus = terms.get("regulations", ConfigManager.getCityId());
            switch (termsStatus) {
                case OK:
                    info = new RegistrationInfo();
                    // Both info and form use the task parameter, unlike the terms request, which
                    // reads the city id from ConfigManager.
                    RegistrationInfo.Status infoStatus = info.get(params[0], "mzk_koszalin");
                    // Every case of this inner switch returns, so execution never continues into
                    // the outer cases below.
                    switch (infoStatus) {
                        case OK:
                            form = new RegistrationForm();
                            RegistrationForm.Status formStatus = form.get(params[0]);
                            // All cases of this switch return, so none falls through to the info
                            // cases.
                            switch (formStatus) {
                                case OK:
                                    return true;
                                case UNDEFINED_FORM:
                                case INVALID_CITY_ID:
                                case EMPTY:
                                    Tools.showAlertDialog(getString(R.string.server_error, formStatus.toString()));
                                    // Nulling form makes the screen close once the alert is
                                    // dismissed.
                                    form = null;
                                    return false;
                                case NO_CONNECTION:
                                    Tools.showAlertDialog(R.string.no_connection);
                                    form = null;
                                    return false;
                                default:
                                    Tools.showAlertDialog(R.string.unknown_error);
                                    form = null;
                                    return false;
                            }
                        case UNDEFINED_INFO:
                        case INVALID_CITY_ID:
                        case EMPTY:
                            Tools.showAlertDialog(getString(R.string.server_error, infoStatus.toString()));
                            info = null;
                            return false;
                        case NO_CONNECTION:
                            Tools.showAlertDialog(R.string.no_connection);
                            info = null;
                            return false;
                        default:
                            Tools.showAlertDialog(R.string.unknown_error);
                            info = null;
                            return false;
                    }
                case FILE_NOT_FOUND:
                case INVALID_CONTENT_ID:
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, termsStatus.toString()));
                    // Later loads are never started after a terms failure, so info and form stay
                    // as they were.
                    terms = null;
                    return false;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    terms = null;
                    return false;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
                    terms = null;
                    return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // The first step is committed without a back stack entry, and allowing state loss,
                // since the load may end while the screen is stopped. Back from it goes to
                // onBackPressed instead of emptying the container.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, RegisterInfoFragment.newInstance(), "RegisterInfo")
                        .commitAllowingStateLoss();
            }
            // Closed on success and on failure alike, after the first step has been committed.
            hideProgressDialog();
        }
    }
}
