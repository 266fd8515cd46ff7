/*
 * Runs the login screen. onCreate picks an entry path: an account-authenticator request, the PIN
 * or email screen, or straight on to the main menu. Email login, PIN entry, PIN creation and
 * password recovery fragments are swapped into one container, and the header background collapses
 * or expands with an animation as the form appears or goes away. Button handlers read input from
 * the fragment found by its tag and start AsyncTasks that call the API classes, then react to the
 * returned status on the UI thread. The tasks share progressDialog, tmpToken and tokenActive, and
 * finish reports resultBundle or a cancellation to AccountManager when it started the activity.
 */
package pl.talrirel.mkm.login;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import pl.talrirel.mkm.MKMActivity;
import pl.talrirel.mkm.MainMenuActivity;
import pl.talrirel.mkm.R;
import pl.talrirel.mkm.api.GetSecurityCodes;
import pl.talrirel.mkm.api.Login;
import pl.talrirel.mkm.api.MKMAccountManager;
import pl.talrirel.mkm.api.ResetPassword;
import pl.talrirel.mkm.api.SetPassword;
import pl.talrirel.mkm.api.VerifyTempPassword;
import pl.talrirel.mkm.notification.MKMFirebaseInstanceIDService;
import pl.talrirel.mkm.register.RegisterActivity;
import pl.talrirel.mkm.tutorial.TutorialActivity;
import pl.talrirel.mkm.utils.ConfigManager;
import pl.talrirel.mkm.utils.KeyboardUtil;
import pl.talrirel.mkm.utils.Logs;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkm.utils.TopCropImageView;
import pl.talrirel.mkm.utils.device.DeviceHelper;
import pl.talrirel.mkm.utils.user.UserPreferences;

public class LoginActivity extends MKMActivity {
    /**
     * Height in dp of the collapsed header. onCreate converts it to pixels as topMargin.
     */
    final static int BACKGROUND_HEIGHT = 155;
    private static final String TAG = LoginActivity.class.getName();
    private static final int REQUEST_GOOGLE_PLAY_SERVICES = 1972;
    /**
     * Pixel value of BACKGROUND_HEIGHT, for example 155 dp at density 2.0 gives 310 px. It is both
     * the collapsed background height and the top padding of the fragment container.
     */
    int topMargin;
    int bottomMargin;
    private Context context;
    private View logo;
    private ImageView background;
    private ImageView logoGopay;
    private TextView headerText1;
    private RelativeLayout startButtons;
    /**
     * Background height measured by freezeHeight just before collapsing. expandBackground animates
     * back to this height.
     */
    private int backgroundFullHeight;
    private Button loginButton;
    private Button registerButton;
    private Button tutorialButton;
    /**
     * Set as soon as a collapse starts and cleared as soon as an expand starts, so repeated calls
     * during a running animation return early.
     */
    private boolean isCollapsed = false;
    /**
     * Read from the "UPDATE_PIN" intent extra. It makes PIN confirmation lead to PIN creation and
     * stops the back key from expanding the header.
     */
    private boolean updatePin = false;
    /**
     * Shared by every task in this class. Each onPreExecute assigns a new dialog here, and each
     * onPostExecute dismisses whatever the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Non-null only when the launching intent carried KEY_ACCOUNT_AUTHENTICATOR_RESPONSE. finish
     * nulls it after replying, so the reply is sent once.
     */
    private AccountAuthenticatorResponse accountAuthenticatorResponse = null;
    /**
     * Filled by LoginUser after a successful login under an authenticator request. finish sends
     * it, or sends a cancellation while it is still null.
     */
    private Bundle resultBundle = null;
    /**
     * Recovery token copied from VerifyTempPassword in the background step and sent with the new
     * password by SetUserNewPassword. It is cleared after an OK result.
     */
    private String tmpToken;
    /**
     * Single-element array where the token check started in onLoginPressed stores its result. It
     * stays null until that check returns, and onPinOkPressed treats null as "not invalid".
     */
    final GetSecurityCodes.Status[] tokenActive = new GetSecurityCodes.Status[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Kept for listeners, inner tasks and API calls that need a Context.
        this.context = this;

        accountAuthenticatorResponse =
                getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

        // Three entry paths. An authenticator request always shows the login UI. A PIN-enabled or
        // account-less user, or a PIN update, stays here. Anyone else goes straight to the main
        // menu.
        if (accountAuthenticatorResponse != null) {
            Logs.d(TAG, "Account Authenticator intent.");
            // Tells the authenticator framework that the request is still in progress while the
            // user logs in.
            accountAuthenticatorResponse.onRequestContinued();
        } else if (UserPreferences.isPinEnabled(this) || !MKMAccountManager.isAccountAvailable(context)
                || getIntent().getBooleanExtra("UPDATE_PIN", false)) {
            // Extras may be absent when this branch is entered because a PIN is enabled or no
            // account exists. In that case updatePin stays false.
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                Logs.d(TAG, "Pin update intent.");
                this.updatePin = extras.getBoolean("UPDATE_PIN");
            }
        } else {
            startActivity(new Intent(context, MainMenuActivity.class));
            finish();
        }

        // Converts dp to pixels using the display metrics. Both the collapse animation and the
        // keyboard listener use this pixel value.
        topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BACKGROUND_HEIGHT, getResources().getDisplayMetrics());

        background = (TopCropImageView) findViewById(R.id.background);
        startButtons = (RelativeLayout) findViewById(R.id.start_buttons);
        headerText1 = (TextView) findViewById(R.id.header_text1);

        loginButton = (Button) findViewById(R.id.login_button);
        registerButton = (Button) findViewById(R.id.register_button);
        tutorialButton = (Button) findViewById(R.id.tutorial_button);

        logo = findViewById(R.id.logo);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginPressed(v);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterPressed(v);
            }
        });

        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTutorialPressed(v);
            }
        });

        KeyboardUtil util = new KeyboardUtil(LoginActivity.this, getWindow().getDecorView().findViewById(android.R.id.content));
        util.enable();

        findViewById(R.id.toolbar).setVisibility(View.GONE);

        // From Lollipop on, pushes the top logo frame down by the status bar height. The shift is
        // 0 when getStatusBarHeight finds no system dimension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout layout = (FrameLayout) findViewById(R.id.top_logo);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
            layout.setLayoutParams(layoutParams);
        }

        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);

        // Hide the header while the soft keyboard leaves too little room for the form
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View formScroll = findViewById(R.id.form_scroll);

                if (formScroll != null) {
                    // Difference between the root view height and the content height. For example,
                    // a root of 1920 and content of 1100 gives 820, above 100. A difference of
                    // exactly 100 matches neither branch, so the current visibility stays.
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    if (heightDiff > 100) {
                        // The header is hidden only when the form's scroll area has shrunk below
                        // 180 px. A large difference with a roomy form changes nothing.
                        if (formScroll.getHeight() < 180) {
                            findViewById(R.id.main_title_bar).setVisibility(View.GONE);
                            findViewById(R.id.background).setVisibility(View.GONE);
                            findViewById(R.id.fragment_container).setPadding(0, 0, 0, 0);
                        }
                    }
                    if (heightDiff < 100) {
                        findViewById(R.id.main_title_bar).setVisibility(View.VISIBLE);
                        findViewById(R.id.background).setVisibility(View.VISIBLE);
                        // Restores the padding to topMargin, so the form again starts below the
                        // collapsed header.
                        findViewById(R.id.fragment_container).setPadding(0, topMargin, 0, 0);
                    }
                }
            }
        });

        // PIN update entry. Without an enabled PIN the user goes straight to creating one in
        // update mode. Otherwise the current PIN is asked for first, and onPinOkPressed then moves
        // on to CreatePin because updatePin is set. Neither commit is added to the back stack.
        if (updatePin) {
            if (!UserPreferences.isPinEnabled(this)) {
                CreatePinFragment createPinFragment = CreatePinFragment.newInstance();
                createPinFragment.setUpdate();

                getSupportFragmentManager()
                        .beginTransaction().replace(R.id.fragment_container, createPinFragment, "CreatePin").commit();

                collapseBackground();
            } else {
                getSupportFragmentManager()
                        .beginTransaction().replace(R.id.fragment_container, PinLoginFragment.newInstance(), "PinLogin").commit();
                collapseBackground();
            }
        }

        hideKeyboard();
        // Run here and again in onResume, so the check repeats each time the activity returns to
        // the foreground.
        checkGooglePlayServices();

        MKMFirebaseInstanceIDService.updateFCMToken(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkGooglePlayServices();
    }

    /**
     * When Play services are unavailable, shows the library's resolution dialog for
     * user-resolvable errors and a toast with the error string otherwise, then returns. Only on
     * success does it fall through to the onActivityResult call.
     */
    private void checkGooglePlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.showErrorDialogFragment(this, result,
                        REQUEST_GOOGLE_PLAY_SERVICES);
            } else {
                Toast.makeText(this, googleAPI.getErrorString(result),
                        Toast.LENGTH_LONG).show();

            }
            return;
        }

        // Calls onActivityResult directly on success. With this request code it only reaches
        // Tools.setActivityContext, because the registration branch needs code 100.
        onActivityResult(REQUEST_GOOGLE_PLAY_SERVICES, Activity.RESULT_OK, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on every result, including the direct call from checkGooglePlayServices, before any
        // Tools alert is shown.
        Tools.setActivityContext(this);

        // Code 100 is the RegisterActivity request started in onRegisterPressed. Either the
        // "hasDiscount" or the "hasLargeFamily" flag picks the discount wording.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("hasDiscount", false) || data.getBooleanExtra("hasLargeFamily", false)) {
                Tools.showAlertDialog(R.string.registration_success_with_discount);
            } else {
                Tools.showAlertDialog(R.string.registration_success);
            }
        }
    }

    /**
     * Used by CheckToken. It replaces the shared progressDialog field, like the other tasks do.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    /**
     * Dismisses whichever dialog the shared field currently references.
     */
    public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Looks up the platform "status_bar_height" dimension by name. getIdentifier returns 0 when it
     * is missing, so the result stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Inflates the layout named "popup_euinfo", looked up by name at runtime, into a focusable
     * wrap-content popup centred over the top logo frame. Any touch on the popup dismisses it.
     */
    public void openEUInfo(View view) {
        FrameLayout parent = (FrameLayout) findViewById(R.id.top_logo);
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(context.getResources().getIdentifier("popup_euinfo", "layout", context.getPackageName()), null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
    }

    /**
     * The PIN path is taken only when a PIN was set up and an account exists. The auth token
     * request runs asynchronously, and its callback starts CheckToken. The PIN fragment is shown
     * at once, without waiting for that check. Both fragments are committed without a back stack
     * entry, so back then expands the header.
     */
    public void onLoginPressed(View view) {
        if (UserPreferences.isPinSetup(context) && MKMAccountManager.isAccountAvailable(context)) {
            // A new task per press, since an AsyncTask instance can run only once.
            final CheckToken checkToken = new CheckToken();

            AccountManager manager = AccountManager.get(this);
            manager.getAuthTokenByFeatures(
                    "pl.talrirel.mkm.gniezno",
                    "full_access", null, this, null, null,

                    new AccountManagerCallback<Bundle>() {
                        @Override
                        public void run(AccountManagerFuture<Bundle> future) {
                            try {
                                // The check stores its status when it returns. If anything
                                // throws, including a failed or cancelled future, tokenActive[0]
                                // keeps its previous value.
                                checkToken.execute(future.getResult().getString(AccountManager.KEY_AUTHTOKEN));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.fragment_container, PinLoginFragment.newInstance(), "PinLogin").commit();
        } else {
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.fragment_container, EmailLoginFragment.newInstance(), "EmailLogin").commit();
        }

        collapseBackground();
    }

    public void onRegisterPressed(View view) {
        // Request code 100 is matched in onActivityResult to show the registration success
        // message.
        startActivityForResult(new Intent(context, RegisterActivity.class), 100);
    }

    public void onTutorialPressed(View view) {
        startActivity(new Intent(context, TutorialActivity.class));
    }

    public void onForgotPasswordPressed(View view) {
        // replaceFragment pushes onto the back stack, so back returns to the email form.
        replaceFragment(RecoverEmailFragment.newInstance(), "RecoverEmail");
    }

    public void onLoginNextPressed(View view) {
        EmailLoginFragment fragment = (EmailLoginFragment) getSupportFragmentManager().findFragmentByTag("EmailLogin");
        if (fragment.verify()) {
            // Marks the activity's intent so that LoginUser.onPostExecute replaces any existing
            // account instead of only updating its password.
            getIntent().putExtra("IS_ADDING_ACCOUNT", true);
            new LoginUser().execute(fragment.getLogin(), fragment.getPassword());
        }
    }

    public void onForgotPinPressed(View view) {
        // Pushed on the back stack, so back returns to PIN entry.
        replaceFragment(EmailLoginFragment.newInstance(), "EmailLogin");
    }

    public void onPinOkPressed(View view) {
        PinLoginFragment fragment = (PinLoginFragment) getSupportFragmentManager().findFragmentByTag("PinLogin");
        if (fragment.verify()) {
            // Only these two token-check results count as invalid. A null value, when the check
            // hasn't returned or its callback threw, lets the PIN through like OK does. Removing
            // the account sends the user to email login.
            if (tokenActive[0] == GetSecurityCodes.Status.INVALID_TOKEN || tokenActive[0] == GetSecurityCodes.Status.NO_TOKEN) {
                MKMAccountManager.removeUserAccount(context);

                getSupportFragmentManager()
                        .beginTransaction().replace(R.id.fragment_container, EmailLoginFragment.newInstance(), "EmailLogin").commit();
                Tools.showAlertDialog(R.string.email_not_exist);
            } else {
                if (updatePin) {
                    CreatePinFragment createPinFragment = CreatePinFragment.newInstance();
                    createPinFragment.setUpdate();
                    replaceFragment(createPinFragment, "CreatePin");
                } else {
                    Intent intent = new Intent(context, MainMenuActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this activity's task, so back from the main
                    // menu can't return to login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    public void onCreatePinOkPressed(View view) {
        CreatePinFragment fragment = (CreatePinFragment) getSupportFragmentManager().findFragmentByTag("CreatePin");
        // An empty PIN turns PIN login off and continues to the main menu. A non-empty PIN must
        // pass verify before it is saved. Otherwise the user stays on the form.
        if (fragment.isEmpty()) {
            UserPreferences.setPinEnabled(this, false);
            Intent intent = new Intent(context, MainMenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (fragment.verify()) {
            fragment.savePin();
            Intent intent = new Intent(context, MainMenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    public void onSendEmailPressed(View view) {
        RecoverEmailFragment fragment = (RecoverEmailFragment) getSupportFragmentManager().findFragmentByTag("RecoverEmail");
        if (fragment.verify()) {
            // The city id from ConfigManager is sent as the second parameter and cast to Integer
            // in the task.
            new ResetUserPassword().execute(fragment.getEmail(), ConfigManager.getCityId());
        }
    }

    public void onConfirmTempPasswordPressed(View view) {
        // The email fragment is still found by its tag because replaceFragment kept it on the back
        // stack under "RecoverEmail".
        RecoverEmailFragment emailFragment = (RecoverEmailFragment) getSupportFragmentManager().findFragmentByTag("RecoverEmail");
        RecoverTempPasswordFragment tempPassFragment = (RecoverTempPasswordFragment) getSupportFragmentManager().findFragmentByTag("RecoverTempPassword");
        new VerifyUserTempPassword().execute(emailFragment.getEmail(), tempPassFragment.getTempPassword(), ConfigManager.getCityId());
    }

    public void onConfirmNewPasswordPressed(View view) {
        RecoverNewPasswordFragment fragment = (RecoverNewPasswordFragment) getSupportFragmentManager().findFragmentByTag("RecoverNewPassword");
        if (fragment.verify()) {
            // The keyboard is hidden before the request so the progress dialog and any alert
            // aren't covered.
            hideKeyboard();
            new SetUserNewPassword().execute(fragment.getPassword());
        }
    }

    /**
     * Pushes the fragment onto the back stack under the same name as its tag. SetUserNewPassword
     * later pops from entry 0 inclusive to unwind the whole recovery chain.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        hideKeyboard();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).addToBackStack(tag).commit();
    }

    private void hideKeyboard() {
        // No focused view means no keyboard window to hide, so nothing is done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * freezeHeight must run first because deltaHeight depends on the measured full height. For
     * example, full 900 px and topMargin 310 give a delta of 590. At factor 0.5 the height is 900
     * - 295 = 605 and the buttons' alpha is 0.5. At factor 1.0 onCollapsed sets the final height
     * and hides the buttons.
     */
    private void collapseBackground() {
        if (isCollapsed)
            return;

        freezeHeight();

        final int ANIMATION_SPEED_FACTOR = 1;
        final int fullBackgroundHeight = backgroundFullHeight;
        final int deltaHeight = fullBackgroundHeight - topMargin;
        // A factor of 1 gives 500 ms.
        final int animationDuration = 500 * ANIMATION_SPEED_FACTOR;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float factor, Transformation t) {
                if (factor == 1.0)
                    onCollapsed();
                else {
                    background.getLayoutParams().height = fullBackgroundHeight - (int) (deltaHeight * factor);
                    background.requestLayout();
                    startButtons.setAlpha(1 - factor);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(animationDuration);
        // The form container is made visible before the animation starts, so it appears while the
        // header shrinks.
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        background.startAnimation(animation);
        isCollapsed = true;
    }


    /**
     * Stores the background's current measured height as the target that expandBackground later
     * restores.
     */
    private void freezeHeight() {
        backgroundFullHeight = background.getMeasuredHeight();
    }

    /**
     * Final collapse state. The buttons go from alpha 0 to GONE so they no longer take layout
     * space or touches.
     */
    private void onCollapsed() {
        background.getLayoutParams().height = topMargin;
        startButtons.setVisibility(View.GONE);
    }

    /**
     * Mirror of collapseBackground. It uses the backgroundFullHeight stored by the last collapse,
     * so the height grows from topMargin by deltaHeight * factor while the buttons fade in. The
     * buttons are made visible before the start so the fade can show.
     */
    private void expandBackground() {
        if (!isCollapsed)
            return;

        final int ANIMATION_SPEED_FACTOR = 1;
        final int deltaHeight = backgroundFullHeight - topMargin;
        final int animationDuration = 500 * ANIMATION_SPEED_FACTOR;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float factor, Transformation t) {
                if (factor == 1.0)
                    onExpanded();
                else {
                    background.getLayoutParams().height = topMargin + (int) (deltaHeight * factor);
                    background.requestLayout();
                    startButtons.setAlpha(factor);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(animationDuration);
        startButtons.setVisibility(View.VISIBLE);
        background.startAnimation(animation);
        isCollapsed = false;
    }

    /**
     * Final expand state. The full height is restored and the form container is hidden again.
     */
    private void onExpanded() {
        background.getLayoutParams().height = backgroundFullHeight;
        findViewById(R.id.fragment_container).setVisibility(View.GONE);
        background.setCropToPadding(false);
    }

    @Override
    public void onBackPressed() {
        // Expands the header only when no back stack entries remain, it is collapsed, and this
        // isn't a PIN update. Any other case takes the default action, which pops a fragment or
        // closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && isCollapsed && !updatePin) {
            expandBackground();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Replies to the authenticator once. A successful login sends resultBundle, and anything
        // else, including leaving with back, sends ERROR_CODE_CANCELED.
        if (accountAuthenticatorResponse != null) {
            if (resultBundle != null) {
                accountAuthenticatorResponse.onResult(resultBundle);
            } else {
                accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            accountAuthenticatorResponse = null;
        }
        super.finish();
    }

    private int interpolateColor(int color1, int color2, float amount) {
        if (amount > 1f || amount < 0f) {
            throw new IllegalArgumentException("proportion must be [0 - 1]");
        }

        float[] hsv1 = new float[3], hsv2 = new float[3], hsv3 = new float[3];
        Color.colorToHSV(color1, hsv1);
        Color.colorToHSV(color2, hsv2);

        for (int i = 0; i < 3; i++) {
            hsv3[i] = interpolate(hsv1[i], hsv2[i], amount);
        }

        int alpha = (int) interpolate(Color.alpha(color1), Color.alpha(color2), amount);

        return Color.HSVToColor(alpha, hsv3);
    }

    private float interpolate(float a, float b, float proportion) {
        return (a + ((b - a) * proportion));
    }

    /**
     * Sends the new password with tmpToken. setPassword is a field because the VALIDATION_ERROR
     * branch reads its text and validation data after the request.
     */
    private class SetUserNewPassword extends AsyncTask<String, Void, SetPassword.Status> {
        private final SetPassword setPassword = new SetPassword();

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }

        @Override
        protected SetPassword.Status doInBackground(String... params) {
            return setPassword.postSetNewPassword(params[0], tmpToken);
        }

        @Override
        protected void onPostExecute(SetPassword.Status status) {
            switch (status) {
                case OK:
                    tmpToken = null;
                    // Pops to entry 0 inclusive. This removes the recovery fragments pushed by
                    // replaceFragment and returns to the form shown before recovery began.
                    getSupportFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    break;
                case INVALID_TOKEN:
                case EMPTY:
                    // The server_error string is formatted with the status name.
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    break;
                case VALIDATION_ERROR:
                    Tools.showAlertDialog(setPassword.getText() + "\n" + setPassword.getValidationData());
                    break;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
                    break;
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Checks the auth token fetched in onLoginPressed. token is kept in a field so onPostExecute
     * can invalidate exactly that token.
     */
    private class CheckToken extends AsyncTask<Object, Void, GetSecurityCodes.Status> {
        private String token;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected GetSecurityCodes.Status doInBackground(Object... param) {
            token = (String) param[0];
            return new GetSecurityCodes().get(token);
        }


        @Override
        protected void onPostExecute(GetSecurityCodes.Status status) {
            // Stored before any dialog is shown, so a later onPinOkPressed sees the result
            // whatever branch follows.
            tokenActive[0] = status;
            switch (status) {
                case UNKNOWN_ERROR1:
                case UNKNOWN_ERROR2:
                case UNKNOWN_ERROR3:
                case UNKNOWN_ERROR4:
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    break;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    break;
                case OK:
                    break;
                case INVALID_TOKEN:
                case NO_TOKEN:
                    // Only the cached token is invalidated here, without an alert. Removing the
                    // account is left to onPinOkPressed.
                    MKMAccountManager.invalidateAuthToken(context, token);
                    break;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
            }
            hideProgressDialog();
        }


    }

    /**
     * Expects the email, the temporary password and an Integer city id as parameters.
     */
    private class VerifyUserTempPassword extends AsyncTask<Object, Void, VerifyTempPassword.Status> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }

        @Override
        protected VerifyTempPassword.Status doInBackground(Object... param) {
            VerifyTempPassword verifyTempPassword = new VerifyTempPassword();
            VerifyTempPassword.Status status = verifyTempPassword.get((String) param[0], (String) param[1], (Integer) param[2]);
            // The token is copied on the background thread whatever the status is.
            // SetUserNewPassword uses it after the OK branch has shown the new-password form.
            tmpToken = verifyTempPassword.token;
            return status;
        }

        @Override
        protected void onPostExecute(VerifyTempPassword.Status status) {
            switch (status) {
                case OK:
                    replaceFragment(RecoverNewPasswordFragment.newInstance(), "RecoverNewPassword");
                    break;
                case INVALID_EMAIL:
                    Tools.showAlertDialog(R.string.email_not_exist);
                    break;
                case INVALID_ONE_TIME_PASSWORD:
                    Tools.showAlertDialog(R.string.invalid_one_time_password);
                    break;
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    break;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    break;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Expects the email and an Integer city id. OK pushes the temporary-password form, which is
     * followed by onConfirmTempPasswordPressed.
     */
    private class ResetUserPassword extends AsyncTask<Object, Void, ResetPassword.Status> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }

        @Override
        protected ResetPassword.Status doInBackground(Object... param) {
            return new ResetPassword().get((String) param[0], (Integer) param[1]);
        }

        @Override
        protected void onPostExecute(ResetPassword.Status status) {
            switch (status) {
                case OK:
                    replaceFragment(RecoverTempPasswordFragment.newInstance(), "RecoverTempPassword");
                    break;
                case INVALID_EMAIL:
                    Tools.showAlertDialog(R.string.email_not_exist);
                    break;
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    break;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    break;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
            }

            progressDialog.dismiss();
        }
    }

    private class LoginUser extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }

        /**
         * Logs in with the email and password and the device's FCM token. On OK it records the
         * email, clears the relogin flag and generates device data, then returns the auth token,
         * email and password in that order. Any other status shows its alert and returns null.
         */
        @Override
        protected String[] doInBackground(String... param) {
            String fcmToken;
            Login login = new Login();
            fcmToken = MKMFirebaseInstanceIDService.getFCMToken(context);

            Login.Status status = login.get(param[0], param[1], fcmToken, context);
            switch (status) {
                case OK:
                    DeviceHelper deviceHelper = new DeviceHelper();
                    UserPreferences.setUserReloginNeeded(LoginActivity.this, false);
                    UserPreferences.setUserEmail(LoginActivity.this, param[0]);
                    deviceHelper.generateDeviceData(LoginActivity.this);
                    return new String[]{login.token, param[0], param[1]};
                case ACCOUNT_INACTIVE:
                    Tools.showAlertDialog(R.string.account_not_active);
                    return null;
                case ACCOUNT_REJECTED:
                    Tools.showAlertDialog(R.string.registration_rejected);
                    return null;
                case INVALID_USERNAME:
                    Tools.showAlertDialog(R.string.email_not_exist);
                    return null;
                case INVALID_PASSWORD:
                    Tools.showAlertDialog(R.string.invalid_password_for_email);
                    return null;
                case NO_TOKEN:
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    return null;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    return null;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
                    return null;
            }
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (result != null) {
                boolean isAddingAccount = getIntent().getBooleanExtra("IS_ADDING_ACCOUNT", false);

                Account account;
                // Account decision: if the flag is set and an account exists, it is removed and
                // recreated with the new token. If no account exists, one is created. Only when
                // the flag is unset and an account exists is the stored password updated.
                if ((isAddingAccount && MKMAccountManager.isAccountAvailable(context))) {
                    MKMAccountManager.removeUserAccount(context);
                    isAddingAccount = true;
                } else if (!MKMAccountManager.isAccountAvailable(context))
                    isAddingAccount = true;

                if (isAddingAccount)
                    account = MKMAccountManager.createNewAccount(LoginActivity.this.context, result[0], result[1], result[2]);
                else
                    account = MKMAccountManager.setAccountPassword(context, result[1], result[2]);

                // Under an authenticator request, the account name, type and token go into
                // resultBundle and finish delivers them. Otherwise the user moves on to creating a
                // PIN, and leaving it empty skips PIN login.
                if (accountAuthenticatorResponse != null) {
                    resultBundle = new Bundle();
                    resultBundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                    resultBundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                    resultBundle.putString(AccountManager.KEY_AUTHTOKEN, result[0]);
                    finish();
                } else
                    replaceFragment(CreatePinFragment.newInstance(), "CreatePin");
            } else if (accountAuthenticatorResponse != null) {
                // A failed login under an authenticator request closes the activity, and finish
                // reports a cancellation because resultBundle is still null.
                finish();
            }
            progressDialog.dismiss();
        }
    }
}
