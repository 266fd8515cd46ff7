/*
 * Shows the user's vehicles in a list and routes each user action to an injected presenter, which
 * calls back the view methods here to switch between the loading, list and error states or to open
 * other screens. The launching intent picks one of two modes. Parking mode shows each row's
 * parking buttons and the add button with an icon. List-only mode hides those buttons and uses the
 * plain add button. Views are wired in onCreate before the presenter is injected, which works
 * because the listener lambdas read the presenter field only when triggered. The presenter is
 * attached in onResume and detached in onPause, bracketing the resumed period.
 */
package pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingMode;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.ui.MVPActivity;
import pl.talrirel.mkmparking.helper.DialogHelper;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingActivity;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.ui.ParkingSummaryActivity;
import pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle.AddEditVehicleActivity;

public class ParkingVehiclesListActivity
        extends MVPActivity<MainScreenContract.Presenter, MainScreenContract.View>
        implements MainScreenContract.View, VehicleViewHolder.Callbacks {

    /**
     * Intent extra key that holds one of the two MODE_ constants below.
     */
    private static final String ARG_MODE = "MODE";

    /**
     * MODE_ONLY_LIST hides the parking buttons in the rows and MODE_PARKING shows them. Any other
     * value behaves like list-only, since isParkingMode only matches MODE_PARKING exactly.
     */
    public static final int MODE_ONLY_LIST = 1;
    public static final int MODE_PARKING = 2;

    /**
     * Set by the app component's inject call at the end of onCreate, so it is still null while the
     * init methods run.
     */
    @Inject MainScreenPresenter presenter;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button addVehicleButton;
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private View cannotLoadVehiclesErrorLayout;
    private Button tryAgainButton;
    private VehiclesAdapter vehiclesAdapter;
    /**
     * Read once from the intent in onCreate. It decides which add button is used, the title, and
     * whether the adapter shows parking buttons.
     */
    private int mode;

    public static Intent createVehiclesWithParkingListIntent(Context context) {
        return newIntent(context, MODE_PARKING);
    }

    public static Intent createOnlyVehiclesListIntent(Context context) {
        return newIntent(context, MODE_ONLY_LIST);
    }

    /**
     * Both public factories go through here, so the mode always travels under the same extra key.
     */
    private static Intent newIntent(Context context, int mode) {
        Intent intent = new Intent(context, ParkingVehiclesListActivity.class);
        intent.putExtra(ARG_MODE, mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parking_main_screen_activity);

        // An intent without the extra falls back to parking mode.
        mode = getIntent().getIntExtra(ARG_MODE, MODE_PARKING);
        initView();
        initAppbar();
        initRecyclerView();
        initSwipeRefreshLayout();
        initAddVehicleButton();
        initTryAgainButton();

        // Injection comes last. The click and refresh listeners set above reach the presenter only
        // when triggered, and by then the field is set.
        ParkingApp.getApp().getAppComponent().inject(this);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // The layout holds two add buttons. Only the one matching the mode is made visible here,
        // and the other keeps the visibility the layout gives it.
        if (isParkingMode()) {
            addVehicleButton = (Button) findViewById(R.id.add_vehicle_button_with_icon);
        } else {
            addVehicleButton = (Button) findViewById(R.id.add_vehicle_button_no_icon);
        }
        addVehicleButton.setVisibility(View.VISIBLE);
        contentLoadingProgressBar = (ContentLoadingProgressBar) findViewById(R.id.content_loading_progress_bar);
        cannotLoadVehiclesErrorLayout = findViewById(R.id.cannot_load_vehicles_error_layout);
        tryAgainButton = (Button) findViewById(R.id.try_again_button);
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.parking_main_screen_activity;
    }

    private void initTryAgainButton() {
        tryAgainButton.setOnClickListener((view) -> presenter.tryLoadAgain());
    }

    private void initAppbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((v) -> presenter.navigationOnClick());
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, hence the check. The up arrow is handed to the
        // presenter through the toolbar listener set above.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (isParkingMode()) {
            setTitle(getString(R.string.parking_vehicles_list_title));
        } else {
            setTitle(getString(R.string.add_delete_vehicles_list_title));
        }
    }

    private boolean isParkingMode() {
        return MODE_PARKING == mode;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity as the target for row callbacks, plus the flag that shows
        // or hides the parking buttons in each row.
        vehiclesAdapter = new VehiclesAdapter(this, isParkingMode());
        recyclerView.setAdapter(vehiclesAdapter);
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            presenter.refresh();
        });
    }

    private void initAddVehicleButton() {
        addVehicleButton.setOnClickListener((view) -> presenter.onAddVehicleClick());
    }

    @Override
    public void showLoading() {
        cannotLoadVehiclesErrorLayout.setVisibility(View.GONE);
        // The full-screen spinner replaces the list only when no rows are shown. On a refresh
        // with rows on screen, the list stays visible under the swipe indicator.
        if (vehiclesAdapter.getItemCount() == 0 || recyclerView.getVisibility() != View.VISIBLE) {
            contentLoadingProgressBar.show();
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVehicles(List<ParkingMode> parkingModes, List<Vehicle> vehicles) {
        // Both indicators are stopped, since a load may have begun from either the full-screen
        // spinner or a swipe refresh.
        contentLoadingProgressBar.hide();
        swipeRefreshLayout.setRefreshing(false);
        cannotLoadVehiclesErrorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Modes must be set before items, because setItems triggers a rebind and each row's bind
        // iterates over the modes.
        vehiclesAdapter.setAvailableParkingModes(parkingModes);
        vehiclesAdapter.setItems(vehicles);
    }

    @Override
    public void showCannotLoadVehiclesError() {
        // Error state: both indicators stop and the error layout replaces the list. Its try-again
        // button calls the presenter's tryLoadAgain.
        contentLoadingProgressBar.hide();
        swipeRefreshLayout.setRefreshing(false);
        cannotLoadVehiclesErrorLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showVehicleHasBeenRemovedInfoMessage(Vehicle vehicle) {
        Toast.makeText(this, getString(R.string.vehicle_has_been_deleted, vehicle.getName()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCannotRemoveVehicleError(Vehicle vehicle) {
        Toast.makeText(this, getString(R.string.cannot_delete_vehicle, vehicle.getName()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openNewVehicleScreen() {
        startActivity(AddEditVehicleActivity.newVehicleIntent(this));
    }

    @Override
    public void openEditVehicleScreen(Vehicle vehicle) {
        startActivity(AddEditVehicleActivity.editVehicleIntent(this, vehicle));
    }

    @Override
    public void showRemoveVehiclePrompt(Vehicle vehicle) {
        // The message is filled with the vehicle's name and registration number. The delete button
        // asks the presenter to remove the vehicle and then cancels the dialog, while the cancel
        // button only cancels it.
        DialogHelper.createDangerPromptDialog(this,
                getString(R.string.vehicle_delete_dialog_question_message, vehicle.getName(), vehicle.getRegistrationNumber()),
                getString(R.string.delete),
                getString(android.R.string.cancel),
                (dialog, which) -> {
                    presenter.removeVehicle(vehicle);
                    dialog.cancel();
                },
                (dialog, which) -> {
                    dialog.cancel();
                });
    }

    @Override
    public void openParkStartStopScreen(Vehicle vehicle) {
        startActivity(StartParkingActivity.newIntentForStartStop(this, vehicle));
    }

    @Override
    public void openParkForTimeScreen(Vehicle vehicle) {
        startActivity(StartParkingActivity.newIntentForTime(this, vehicle));
    }

    @Override
    public void openParkForAmountScreen(Vehicle vehicle) {
        startActivity(StartParkingActivity.newIntentForAmount(this, vehicle));
    }

    @Override
    public void openParkingSummaryScreen(Vehicle vehicle) {
        // The summary screen takes the mode id as an int, parsed from the string id in the
        // vehicle's parking data, so "2" becomes 2. This expects parking data with a decimal id,
        // because Integer.parseInt throws NumberFormatException on anything else.
        startActivity(ParkingSummaryActivity.newIntent(this, Integer.parseInt(vehicle.getParkingData().getModeId()), vehicle));
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaching here and detaching in onPause pairs each attach with exactly one detach, and
        // the presenter is reattached after every return to the screen.
        presenter.attachView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.detachView();
    }

    @Override
    protected MainScreenContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * Row callbacks from VehicleViewHolder are forwarded one to one to presenter methods. The
     * remove click only reports the icon tap, and the removal itself goes through removeVehicle
     * from the prompt's delete button.
     */
    @Override
    public void onEditVehicleClick(Vehicle vehicle) {
        presenter.onEditVehicleClick(vehicle);
    }

    @Override
    public void onRemoveVehicleClick(Vehicle vehicle) {
        presenter.removeVehicleIconClick(vehicle);
    }

    @Override
    public void onParkStartStopClick(Vehicle vehicle) {
        presenter.onParkStartStopButtonClick(vehicle);
    }

    @Override
    public void onParkForTimeClick(Vehicle vehicle) {
        presenter.onParkForTimeButtonClick(vehicle);
    }

    @Override
    public void onParkForAmountClick(Vehicle vehicle) {
        presenter.onParkForAmountButtonClick(vehicle);
    }
}
