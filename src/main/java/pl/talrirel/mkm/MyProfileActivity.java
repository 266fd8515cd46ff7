/*
 * Shows the signed-in user's profile as read from the server. On every resume it asks
 * AccountManager for a full_access auth token, and the callback starts PrepareEdit. PrepareEdit
 * downloads the edit form in the background, fills the text views from its fields and starts
 * GetPhoto for the profile photo. A progress dialog stays up from PrepareEdit's start until its
 * result has been applied. The edit button opens RegisterActivity in update mode, and the message
 * it returns is shown in a dialog.
 */
package pl.talrirel.mkm;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import pl.talrirel.mkm.api.EditForm;
import pl.talrirel.mkm.api.Server;
import pl.talrirel.mkm.register.RegisterActivity;
import pl.talrirel.mkm.utils.FormField;
import pl.talrirel.mkm.utils.Tools;

public class MyProfileActivity extends MKMActivity {
    private Context context;
    private TextView firstName, lastName, birthDate, pesel, address, phoneNumber;
    @SuppressWarnings("FieldCanBeLocal")
    private EditForm editForm;

    private static final String TAG = MyProfileActivity.class.getName();
    private ProgressDialog progressDialog;
    private AccountManager mAccountManager;
    /**
     * Result of the last token request; only its KEY_AUTHTOKEN entry is read.
     */
    private Bundle bundle;
    private Button editProfileButton;
    private ImageView photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress feature has to be requested before setContentView, because the window
        // rejects feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_my_profile);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        context = this;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ik_wstecz);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up pops a fragment back-stack entry if there is one; otherwise it acts like the
                // back key.
                if(getSupportFragmentManager().getBackStackEntryCount()>0)
                    getSupportFragmentManager().popBackStack();
                else
                    onBackPressed();
            }
        });

        firstName = (TextView) findViewById(R.id.my_profile_name);
        lastName = (TextView) findViewById(R.id.my_profile_last_name);
        birthDate = (TextView) findViewById(R.id.my_profile_birth_date);
        pesel = (TextView) findViewById(R.id.my_profile_pesel);
        address = (TextView) findViewById(R.id.my_profile_address);
        phoneNumber = (TextView) findViewById(R.id.my_profile_phone_number);
        photo = (ImageView) findViewById(R.id.my_profile_photo);

        editProfileButton = (Button) findViewById(R.id.edit_profile_button);

        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                intent.putExtra("UPDATE_PROFILE", true);
                // Request code 100 matches the only case that onActivityResult handles.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs in onResume, so the profile is fetched again each time the screen returns,
        // including after an edit. Passing the activity lets AccountManager start its own screens
        // if an account has to be added or chosen. Because the handler is null, the callback runs
        // on the main thread.
        mAccountManager = AccountManager.get(this);
        mAccountManager.getAuthTokenByFeatures(context.getString(R.string.package_name), "full_access", null, this, null, null, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    // getResult throws if the request was cancelled or failed. The exception is
                    // only printed, so PrepareEdit does not run and the views keep their earlier
                    // contents.
                    bundle = future.getResult();
                    new PrepareEdit().execute(bundle.getString(AccountManager.KEY_AUTHTOKEN));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Tools.setActivityContext(this);

        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // Shows the message extra that RegisterActivity returns with its OK result.
                    String message = intent.getStringExtra("message");
                    Tools.showAlertDialog(message);
                }
                break;
        }
    }

    private class PrepareEdit extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            editForm = new EditForm();
            // OK returns true. Every other status clears editForm, shows an alert through Tools
            // and returns false, which onPostExecute turns into blank fields. EMPTY_TOKEN,
            // NO_USER_FOR_TOKEN and NO_REGISTER_AVAILABLE put the status name into the
            // server_error text.
            EditForm.Status status = editForm.get(strings[0]);
            switch (status) {
                case OK:
                    return true;
                case NO_CONNECTION: {
                    Tools.showAlertDialog(R.string.no_connection);
                    editForm = null;
                    return false;
                }
                case EMPTY_TOKEN:
                case NO_USER_FOR_TOKEN:
                case NO_REGISTER_AVAILABLE: {
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    editForm = null;
                    return false;
                }
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
                    editForm = null;
                    return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // Address parts are added after the "ul. " prefix in the order their fields appear
                // in the form, each followed by a space. For example, street S, flat F, postal
                // code P and city C give "ul. S F P C ".
                String addressString = "ul. ";
                for (FormField formField : editForm.fields) {
                    if (formField.name.equals("User.first_name"))
                        firstName.setText(formField.value.toString());
                    if (formField.name.equals("User.last_name"))
                        lastName.setText(formField.value.toString());
                    if (formField.name.equals("UserDetails.birth_date"))
                        birthDate.setText(formField.value.toString());
                    if (formField.name.equals("UserDetails.pesel"))
                        pesel.setText(formField.value.toString());
                    if (formField.name.equals("UserDetails.street2"))
                        addressString += formField.value.toString() + " ";
                    if (formField.name.equals("UserDetails.flat_nr2"))
                        addressString += formField.value.toString() + " ";
                    if (formField.name.equals("UserDetails.postal_code2"))
                        addressString += formField.value.toString() + " ";
                    if (formField.name.equals("UserDetails.city2"))
                        addressString += formField.value.toString() + " ";
                    // The value of the login field is shown in the phone number view.
                    if (formField.name.equals("User.login")) {
                        phoneNumber.setText(formField.value.toString());
                    }
                    if (formField.name.equals("UserDetails.profile_photo")) {
                        // GetPhoto shows the photo once it is downloaded.
                        new GetPhoto().execute(formField.value.toString());
                    }
                }
                address.setText(addressString);
            } else {
                // On failure, each field is set to a single space.
                firstName.setText(" ");
                lastName.setText(" ");
                birthDate.setText(" ");
                pesel.setText(" ");
                address.setText(" ");
                phoneNumber.setText(" ");
            }

            hideProgressDialog();
        }
    }

    /**
     * Creates a new dialog on each call, and hideProgressDialog closes the one created last, so
     * the two calls have to come in pairs.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Downloads one image from the URL given as the first parameter and shows it as the photo.
     */
    protected class GetPhoto extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs off the main thread; onPostExecute then puts whatever bitmap the server call
            // returned into the photo view.
            return Server.getImageFromUrl(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            photo.setImageBitmap(bitmap);
        }
    }
}
