/*
 * Screen for adding a new vehicle or editing an existing one, chosen by a mode extra that the two
 * intent builders set. onCreate reads the mode and the vehicle, wires the views, toolbar and
 * confirm button, and then injects the presenter through a subcomponent whose module carries this
 * activity as the view, along with the vehicle. User actions go to the presenter, which calls back
 * through the View methods here to show errors, progress, toasts and the delete prompt. The
 * vehicle is kept across recreation in the saved state.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.ui.MVPActivity;
import pl.talrirel.mkmparking.helper.DialogHelper;

public class AddEditVehicleActivity extends MVPActivity<AddEditVehicleContract.Presenter, AddEditVehicleContract.View> implements AddEditVehicleContract.View {

    /**
     * The intent extra key and the saved state key hold the same string but are used in different
     * bundles, so they do not collide.
     */
    private static final String ARG_VEHICLE = "VEHICLE";
    private static final String KEY_VEHICLE = "VEHICLE";
    private static final String ARG_SCREEN_MODE = "MODE";

    /**
     * Any mode value other than these two makes both isCreatingVehicle and isEditingVehicle return
     * false.
     */
    public static final int CREATE_NEW_MODE = 1;
    public static final int EDIT_MODE = 2;
    private int mode;
    /**
     * Null in create mode, since newVehicleIntent puts no vehicle extra.
     */
    private Vehicle vehicle;

    private Toolbar toolbar;
    private EditText registrationNumberEditText;
    private EditText vehicleNameEditText;
    private View addVehicleInstructionTextView;
    private View processingProgressLayout;
    private Button confirmButton;

    /**
     * Set only at the end of onCreate, by the subcomponent's inject call.
     */
    @Inject
    protected AddEditVehicleContract.Presenter addEditVehiclePresenter;

    public static Intent newVehicleIntent(Context context) {
        Intent intent = new Intent(context, AddEditVehicleActivity.class);
        intent.putExtra(ARG_SCREEN_MODE, CREATE_NEW_MODE);
        return intent;
    }

    public static Intent editVehicleIntent(Context context, Vehicle vehicleToEdit) {
        Intent intent = new Intent(context, AddEditVehicleActivity.class);
        intent.putExtra(ARG_SCREEN_MODE, EDIT_MODE);
        intent.putExtra(ARG_VEHICLE, vehicleToEdit);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parking_vehicle_addedit_activity);

        Intent intent = getIntent();
        // A missing mode extra falls back to create mode.
        mode = intent.getIntExtra(ARG_SCREEN_MODE, CREATE_NEW_MODE);
        vehicle = intent.getParcelableExtra(ARG_VEHICLE);

        // After recreation the saved vehicle replaces the one from the intent, even if the saved
        // value is null.
        if (savedInstanceState != null) {
            vehicle = savedInstanceState.getParcelable(KEY_VEHICLE);
        }

        // initView must run first because the toolbar and button setup read the fields it fills.
        // The listeners they install read the presenter field only when tapped, so injecting it
        // afterwards works.
        initView();
        initToolbar();
        initConfirmButton();
        // The module is built with the vehicle after any restore, so a Vehicle injected through
        // this subcomponent is the same reference this activity holds.
        ParkingApp.getApp()
                .getAppComponent()
                .plus(new AddEditVehicleModule(this, vehicle))
                .inject(this);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        registrationNumberEditText = (EditText) findViewById(R.id.vehicle_registration_number_edit_text);
        vehicleNameEditText = (EditText) findViewById(R.id.vehicle_name_edit_text);
        addVehicleInstructionTextView = findViewById(R.id.add_vehicle_instruction_text_view);
        processingProgressLayout = findViewById(R.id.processing_progress_layout);
        confirmButton = (Button) findViewById(R.id.confirm_button);
    }

    /**
     * Returns the same layout that onCreate already sets directly.
     */
    @Override
    protected int getLayoutResourceID() {
        return R.layout.parking_vehicle_addedit_activity;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the vehicle reference is saved; the mode is not saved and is read again from the
        // intent on recreation.
        outState.putParcelable(KEY_VEHICLE, vehicle);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(view -> addEditVehiclePresenter.onNavigationClick());
        // Only create mode gets the add title and icon; every other mode value, edit included,
        // gets the edit title and icon.
        if (isCreatingVehicle()) {
            setTitle(getString(R.string.add_vehicle_title));
            setIcon(R.drawable.pojazd_dodaj);
        } else {
            setTitle(getString(R.string.edit_vehicle_title));
            setIcon(R.drawable.pojazd_edytuj);
        }
    }

    private void setIcon(int drawableResId) {
        ImageView vehicleIcon = (ImageView) findViewById(R.id.vehicle_icon);
        vehicleIcon.setImageResource(drawableResId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_edit_vehicle_activity, menu);
        MenuItem menuItem = menu.findItem(R.id.action_delete_vehicle);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                addEditVehiclePresenter.onDeleteIconClick();
                // Returning true marks the click as handled.
                return true;
            }
        });
        // The delete item shows only in edit mode, so onDeleteIconClick cannot be reached while
        // creating.
        menuItem.setVisible(isEditingVehicle());
        return true;
    }

    private void initConfirmButton() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text is passed on with no trimming or checks here.
                String registrationNumber = registrationNumberEditText.getText().toString();
                String vehicleName = vehicleNameEditText.getText().toString();
                addEditVehiclePresenter.saveVehicle(registrationNumber, vehicleName);
            }
        });
    }

    public boolean isCreatingVehicle() {
        return mode == CREATE_NEW_MODE;
    }

    public boolean isEditingVehicle() {
        return mode == EDIT_MODE;
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void showRegistrationNumberError(String errorMessage) {
        // Shows the message on the field and moves focus there, so the user sees which input
        // failed.
        registrationNumberEditText.setError(errorMessage);
        registrationNumberEditText.requestFocus();
    }

    @Override
    public void showVehicleNameError(String errorMessage) {
        vehicleNameEditText.setError(errorMessage);
        vehicleNameEditText.requestFocus();
    }

    @Override
    public void showProcessing() {
        // Disables both inputs and the confirm button while the overlay shows; the toolbar
        // navigation and the delete item stay active.
        setEnabledUI(false);
        processingProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProcessing() {
        setEnabledUI(true);
        processingProgressLayout.setVisibility(View.GONE);
    }

    private void setEnabledUI(boolean enabledUI) {
        registrationNumberEditText.setEnabled(enabledUI);
        vehicleNameEditText.setEnabled(enabledUI);
        confirmButton.setEnabled(enabledUI);
    }

    @Override
    public void showCannotSaveVehicleError() {
        Toast.makeText(this, R.string.cannot_save_vehicle_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showVehicleSaveMessage() {
        Toast.makeText(this, R.string.vehicle_has_been_saved_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setAddVehicleInstructionVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the hidden instruction takes no layout space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        addVehicleInstructionTextView.setVisibility(visibility);
    }

    @Override
    public void setVehicleName(String name) {
        vehicleNameEditText.setText(name);
    }

    @Override
    public void setRegistrationNumber(String registrationNumber) {
        registrationNumberEditText.setText(registrationNumber);
    }

    @Override
    public void showVehiclesCountLimitExceededMessage() {
        Toast.makeText(this, R.string.cannot_add_more_vehicles_message, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void showRemoveVehicleDialog(Vehicle vehicle) {
        // The message is formatted with the vehicle's name and registration number. Confirming
        // calls removeVehicle and then closes the dialog; cancelling only closes it.
        DialogHelper.createDangerPromptDialog(this,
               getString(R.string.vehicle_delete_dialog_question_message, vehicle.getName(),
                                vehicle.getRegistrationNumber()), getString(R.string.delete),
                getString(android.R.string.cancel),
                (dialog, which) -> {
                                    addEditVehiclePresenter.removeVehicle(vehicle);
                                    dialog.cancel();
                                },
                (dialog, which) -> {
                    dialog.cancel();
                });
    }

    @Override
    public void showVehicleHasBeenRemovedMessage(Vehicle vehicle) {
        Toast.makeText(this, getString(R.string.vehicle_has_been_deleted, vehicle.getName()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCannotRemoveVehicleErrorMessage(Vehicle vehicle) {
        Toast.makeText(this, getString(R.string.cannot_delete_vehicle, vehicle.getName()), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected AddEditVehicleContract.Presenter getPresenter() {
        return addEditVehiclePresenter;
    }
}
