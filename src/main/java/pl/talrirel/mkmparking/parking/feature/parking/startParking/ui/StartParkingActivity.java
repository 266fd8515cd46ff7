/*
 * Lets the user start parking for the vehicle in the launching Intent, in one of three modes set
 * by the Intent's mode extra: start-stop, for a chosen time, or for a chosen amount. The presenter
 * drives the screen through the View methods. Its zone list picks a default zone, and in time or
 * amount mode the zone puts a matching fragment into the container, while in start-stop mode it
 * enables the start button. The fragments report their choices back through listener callbacks,
 * and the start button or the count dialog's pay button sends vehicle, zone, mode id and choices
 * to the presenter. The selected zone is saved across activity recreation.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.ui.MVPActivity;
import pl.talrirel.mkmparking.core.util.DurationTime;
import pl.talrirel.mkmparking.parking.feature.parking.parkingZonePicker.ParkingZonePicker;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount.StartParkingForAmountFragment;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeFragment;
import pl.talrirel.mkmparking.payment.ui.PaymentActivity;

public class StartParkingActivity extends MVPActivity<StartParkingContract.Presenter, StartParkingContract.View> implements
    StartParkingContract.View,
    ParkingZonePicker.Callback,
    StartParkingForTimeFragment.OnSelectedTimeListener,
    StartParkingForAmountFragment.OnSelectedAmountListener {

  /**
   * The mode constants travel as the Intent extra and are compared with mode; any other value,
   * including the -1 default for a missing extra, matches no branch.
   */
  public static final int MODE_START_STOP = 1;
  public static final int MODE_FOR_TIME = 2;
  public static final int MODE_FOR_AMOUNT = 3;
  private static final String ARG_MODE = "MODE";
  private static final String ARG_VEHICLE = "VEHICLE";
  /**
   * onSaveInstanceState stores the selected zone under this key and onCreate reads it back.
   */
  public static final String KEY_SELECTED_PARKING_ZONE = "SELECTED_PARKING_ZONE";
  /**
   * onActivityResult matches this code to recognise the payment screen's result.
   */
  private static final int PAYMENT_REQUEST_CODE = 1;

  private TextView vehicleNameTextView;
  private TextView registrationPlateTextView;
  private TextView parkingZoneNameTextView;
  private ContentLoadingProgressBar contentLoadingProgressbar;
  private View contentLoadingProgressbarWrapper;
  private View contentView;
  private View parkingZoneRow;
  private Button startParkingButton;

  @Inject
  protected StartParkingContract.Presenter startParkingPresenter;

  /**
   * Holds the zones last delivered by the presenter and stays null until showAvailableParkingZones
   * runs; the zone picker gets this list, and the default-zone scan reads it.
   */
  private List<ParkingZone> availableParkingZones;
  private ParkingZone selectedParkingZone;
  /**
   * The time and amount fragment callbacks set this together with selectedDurationTime, and the
   * start button path sends both. onPayClick sends null for both instead.
   */
  private Integer selectedAmountInGrosz;
  private DurationTime selectedDurationTime;

  private int mode;
  private Vehicle vehicle;
  /**
   * Holds the progress dialog shown while parking starts in time or amount mode; it is null when
   * that dialog is not showing.
   */
  private MaterialDialog startingParkingDialog;
  /**
   * Holds the start-stop price dialog; its dismiss listener resets it to null, so other methods
   * can tell whether it is open.
   */
  private AlertDialog parkingCountDialog;

  public static Intent newIntentForStartStop(Context context, Vehicle vehicle) {
    return newIntent(context, MODE_START_STOP, vehicle);
  }

  public static Intent newIntentForTime(Context context, Vehicle vehicle) {
    return newIntent(context, MODE_FOR_TIME, vehicle);
  }

  public static Intent newIntentForAmount(Context context, Vehicle vehicle) {
    return newIntent(context, MODE_FOR_AMOUNT, vehicle);
  }

  /**
   * onCreate reads the mode back with a -1 default and the vehicle with getParcelableExtra.
   */
  public static Intent newIntent(Context context, int mode, Vehicle vehicle) {
    Intent intent = new Intent(context, StartParkingActivity.class);
    intent.putExtra(ARG_MODE, mode);
    intent.putExtra(ARG_VEHICLE, vehicle);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The vehicle is read before injection because StartParkingModule is built from it and
    // provides it. Views are looked up before setVehicleContent writes to them.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.start_parking_activity);
    final Intent intent = getIntent();
    mode =intent.getIntExtra(ARG_MODE,-1);
    vehicle = intent.getParcelableExtra(ARG_VEHICLE);
    initView();
    setVehicleContent();
    ParkingApp.getApp().getAppComponent().plus(new StartParkingModule(vehicle)).inject(this);
    initToolbar();
    setElementClickable();

    // Restoring the zone comes before the mode branch below, which checks selectedParkingZone to
    // decide whether to show a fragment or disable the button.
    if(savedInstanceState != null){
      // The zone may not have been chosen yet when the state was saved
      ParkingZone savedParkingZone = savedInstanceState.getParcelable(KEY_SELECTED_PARKING_ZONE);
      if(savedParkingZone != null){
        setSelectedParkingZoneAndUpdateFragment(savedParkingZone);
      }
    }

    // Example: after rotation in start-stop mode with a saved zone, the restore has already
    // enabled the button, and the last branch is skipped, so the button stays enabled.
    if(isForTimeMode()){
      initForTimeFragment(savedInstanceState);
    }else if(isForAmountMode()){
      initForAmountFragment(savedInstanceState);
    }else if(selectedParkingZone == null){
      // Start-stop has no fragment; its button waits for a zone instead.
      startParkingButton.setEnabled(false);
    }
  }

  private void setVehicleContent() {
    vehicleNameTextView.setText(vehicle.getName());
    registrationPlateTextView.setText(vehicle.getRegistrationNumber());
  }

  private void setElementClickable() {
    // A click only notifies the presenter, which decides whether to call
    // showSelectParkingZoneDialog.
    parkingZoneRow.setOnClickListener(view -> startParkingPresenter.onSelectedParkingZoneClick());

    // false marks a first attempt; the exceeded-params dialog repeats the call with true.
    startParkingButton.setOnClickListener(view -> onStartParkingButtonClick(false));

  }

  private void initView() {
    vehicleNameTextView = findViewById(R.id.vehicle_name_text_view);
    registrationPlateTextView = findViewById(R.id.registration_plate_text_view);
    parkingZoneNameTextView = findViewById(R.id.parking_zone_name_text_view);
    parkingZoneRow = findViewById(R.id.parking_zone_row);
    contentLoadingProgressbar = findViewById(R.id.content_loading_progress_bar);
    contentLoadingProgressbarWrapper = findViewById(R.id.content_loading_progress_bar_wrapper);
    contentView = findViewById(R.id.content);
    startParkingButton = findViewById(R.id.start_parking_button);
  }

  @Override
  protected int getLayoutResourceID() {
    return R.layout.start_parking_activity;
  }

  /**
   * Reads selectedParkingZone, so it relies on a zone being chosen; the flag tells the presenter
   * whether the user already confirmed the exceeded-params message.
   */
  private void onStartParkingButtonClick(boolean shouldConfirmExceededMessage) {
    startParkingPresenter.onStartParkingButtonClick(
        vehicle.getId(),
        selectedParkingZone.getId(),
        getParkingModeId(),
        selectedAmountInGrosz,
        selectedDurationTime,
        shouldConfirmExceededMessage
    );
  }

  /**
   * Without a zone no fragment is shown yet; setDefaultSelectedParkingZone shows it once zones
   * arrive. Only on a fresh start is the button disabled until the fragment reports a choice.
   */
  private void initForTimeFragment(Bundle savedState) {
    if(selectedParkingZone != null){
      showForTimeFragment(selectedParkingZone);
    }

    if(savedState == null){
      onAmountUnselected();
    }
  }

  private void initForAmountFragment(Bundle savedState) {
    if(selectedParkingZone != null){
      showForAmountFragment(selectedParkingZone);
    }

    if(savedState == null){
      onAmountUnselected();
    }
  }

  private void showForAmountFragment(ParkingZone parkingZone) {
    replaceFragment(StartParkingForAmountFragment.newFragment(parkingZone, vehicle));
  }

  private void showForTimeFragment(ParkingZone parkingZone) {
    replaceFragment(StartParkingForTimeFragment.newFragment(parkingZone, vehicle));

  }

  /**
   * replace removes whatever fragment is in the container, so after a zone change only the
   * fragment built for the newest zone remains.
   */
  private void replaceFragment(Fragment fragment) {
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.container, fragment)
        .commit();
  }

  private boolean isForTimeMode() {
    return MODE_FOR_TIME == mode;
  }

  private boolean isForAmountMode() {
    return MODE_FOR_AMOUNT == mode;
  }

  private boolean isStartStopMode() {
    return MODE_START_STOP == mode;
  }

  /**
   * Maps the screen mode to the parking mode id sent to the presenter; the ids are 1, 2 and 3,
   * equal to the constants. Any other mode, such as -1, throws.
   */
  private int getParkingModeId() {
    switch (mode) {
      case MODE_START_STOP:
        return 1;
      case MODE_FOR_TIME:
        return 2;
      case MODE_FOR_AMOUNT:
        return 3;
      default:
        throw new RuntimeException("Not supported parking mode");
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores null when no zone has been chosen yet; onCreate checks for that case.
    outState.putParcelable(KEY_SELECTED_PARKING_ZONE, selectedParkingZone);
  }

  @Override
  protected StartParkingContract.Presenter getPresenter() {
    return startParkingPresenter;
  }

  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    // Up navigation goes to the presenter instead of finishing here.
    toolbar.setNavigationOnClickListener(view -> startParkingPresenter.navigationOnClick());
    setTitle(prepareTitle());
  }

  /**
   * The title joins the base title, a space and the upper-cased mode label; an unknown mode gives
   * an empty title.
   */
  private String prepareTitle() {
    switch (mode) {
      case MODE_START_STOP:
        return getString(R.string.start_parking_title) + " " + getString(R.string.parking_mode_start_stop).toUpperCase();
      case MODE_FOR_AMOUNT:
        return getString(R.string.start_parking_title) + " " + getString(R.string.parking_mode_for_amount).toUpperCase();
      case MODE_FOR_TIME:
        return getString(R.string.start_parking_title) + " " + getString(R.string.parking_mode_for_time).toUpperCase();
      default:
        return "";
    }
  }

  @Override
  public void closeScreen() {
    finish();
  }

  @Override
  public void showAvailableParkingZones(List<ParkingZone> parkingZones) {
    // The list is kept for the zone picker.
    this.availableParkingZones = parkingZones;
    setDefaultSelectedParkingZone();
  }

  /**
   * Picks a zone only when none is selected, so a restored zone or a user-picked zone is kept. The
   * first zone flagged default wins, else the first in the list. Example: zones A, B (default) and
   * C (default) select B. An empty list selects nothing.
   */
  private void setDefaultSelectedParkingZone() {
    if(selectedParkingZone == null){
      if(!availableParkingZones.isEmpty()){
        for (ParkingZone availableParkingZone : availableParkingZones) {
          if(availableParkingZone.isDefault()){
            setSelectedParkingZoneAndUpdateFragment(availableParkingZone);
            return;
          }
        }

        setSelectedParkingZoneAndUpdateFragment(availableParkingZones.get(0));
      }
    }
  }

  @Override
  public void showErrorWhenLoadingZones() {
    // Close finishes the screen because nothing can start without zones; Try again asks the
    // presenter to reload them.
    showAlertDialogWithRetryButton(R.string.cannot_load_parking_zones_dialog_message, (dialogInterface, i) -> finish(), (dialogInterface, i) -> startParkingPresenter.loadParkingZones());
  }

  private void showAlertDialogWithRetryButton(int resId, DialogInterface.OnClickListener negativeButtonListener, DialogInterface.OnClickListener positiveButtonListener) {
    // The dialog cannot be cancelled, so the user must choose one of the two buttons.
    new AlertDialog.Builder(this)
        .setMessage(resId)
        .setCancelable(false)
        .setNegativeButton(R.string.close, negativeButtonListener)
        .setPositiveButton(R.string.try_again, positiveButtonListener)
        .show();
  }

  @Override
  public void showLoading() {
    // hideLoading reverses these three steps.
    contentLoadingProgressbarWrapper.setVisibility(View.VISIBLE);
    contentLoadingProgressbar.show();
    contentView.setVisibility(View.GONE);
  }


  /**
   * Updates the field and the label. In time and amount modes it also replaces the fragment with
   * one for the new zone. Start-stop mode has no fragment; there the zone enables the start button.
   */
  public void setSelectedParkingZoneAndUpdateFragment(ParkingZone parkingZone) {
    this.selectedParkingZone = parkingZone;
    parkingZoneNameTextView.setText(parkingZone.getName());
    if(isForTimeMode()){
      showForTimeFragment(parkingZone);
    }else if(isForAmountMode()){
      showForAmountFragment(parkingZone);
    }else{
      startParkingButton.setEnabled(true);
    }

  }



  @Override
  public void hideLoading() {
    contentLoadingProgressbarWrapper.setVisibility(View.GONE);
    contentLoadingProgressbar.hide();
    contentView.setVisibility(View.VISIBLE);
  }

  @Override
  public void showSelectParkingZoneDialog() {
    // The picker reports the user's choice through onParkingZoneSelect.
    ParkingZonePicker.newInstance(availableParkingZones, selectedParkingZone)
        .show(getSupportFragmentManager(), "parking_zone_picker");
  }

  @Override
  public void showParkingCountDialog(DurationTime durationTime, int amountInCents) {
    // Start-stop price dialog. The amount is in hundredths: 1250 becomes 12.5, formatted as
    // "12.50" and shown as "12,50". Hours are shown as a plain number, and minutes are
    // zero-padded, so 5 shows as "05".
    View dialogView = LayoutInflater.from(this).inflate(R.layout.start_stop_payment_dialog_content, null);

    double amountToPay = (double) amountInCents / 100;
    String amountFormatted = String.format("%.2f", amountToPay).replace(".", ",");

    ((TextView) dialogView.findViewById(R.id.parking_hours_text_view)).setText(String.valueOf(durationTime.getHours()));
    ((TextView) dialogView.findViewById(R.id.parking_minutes_text_view)).setText(String.format(Locale.getDefault(), "%02d", durationTime.getMinutes()));
    ((TextView) dialogView.findViewById(R.id.parking_amount_text_view)).setText(amountFormatted);

    // The pay button gets a null listener here and its real listener in the show listener. A
    // builder listener would dismiss the dialog on click, but a listener set directly on the
    // button keeps it open so it can be disabled while parking starts.
    parkingCountDialog = new AlertDialog.Builder(this)
        .setIcon(R.mipmap.ik_karta_m)
        .setTitle(R.string.start_stop_parking_payment_dialog_title)
        .setView(dialogView)
        .setCancelable(false)
        .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
        .setPositiveButton(R.string.pay, null)
        .create();
    parkingCountDialog.setOnShowListener(dialog -> {
      parkingCountDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(android.R.color.black));
      final Button positiveButton = parkingCountDialog.getButton(DialogInterface.BUTTON_POSITIVE);
      positiveButton.setTextColor(getResources().getColor(R.color.colorAccentBlue));
      positiveButton.setOnClickListener(view -> onPayClick(false));
    });
    // Clearing the field on any dismissal, Cancel included, lets the indicator methods and
    // closeParkingCountDialog treat the dialog as gone.
    parkingCountDialog.setOnDismissListener(dialog -> parkingCountDialog = null);
    parkingCountDialog.show();

  }

  /**
   * This start-stop pay path sends null amount and time, because that mode collects neither
   * through a fragment.
   */
  private void onPayClick(boolean shouldConfirmExceededMessage) {
    startParkingPresenter.onPayClick(
        vehicle.getId(),
        selectedParkingZone.getId(),
        getParkingModeId(),
        null,
        null,
        shouldConfirmExceededMessage);
  }

  @Override
  public void showPaymentScreen(int amountInGrosz, int transactionId, String description) {
    // The result comes back in onActivityResult under PAYMENT_REQUEST_CODE.
    startActivityForResult(PaymentActivity.newIntent(this, amountInGrosz, transactionId, description), PAYMENT_REQUEST_CODE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A successful payment closes the start screen.
    if (requestCode == PAYMENT_REQUEST_CODE && resultCode == RESULT_OK) {
      finish();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void showErrorWhenCalculatingParkPrice() {
    // Try again repeats the start button request with the confirmation flag cleared.
    showAlertDialogWithRetryButton(R.string.cannot_calc_for_start_stop_message, (dialogInterface, i) -> dialogInterface.dismiss(), (dialogInterface, i) -> onStartParkingButtonClick(false));
  }

  @Override
  public void showErrorWhenStartingParking() {
    // Try again resends through onPayClick with the confirmation flag cleared.
    showAlertDialogWithRetryButton(R.string.cannot_start_parking, (dialogInterface, i) -> dialogInterface.dismiss(), (dialogInterface, i) -> {
      dialogInterface.dismiss();
      onPayClick(false);
    });
  }

  @Override
  public void showStartingParkingInfo() {
    // In start-stop mode the price dialog's pay button is disabled while parking starts, which
    // blocks repeated taps. Other modes show a modal indeterminate progress dialog instead.
    if(isStartStopMode()){
      if(parkingCountDialog != null){
        parkingCountDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
      }
    }else{
      startingParkingDialog = new MaterialDialog.Builder(this)
          .content(R.string.starting_parking_message)
          .progress(true, 0)
          .build();
      startingParkingDialog.show();
    }

  }

  @Override
  public void hideStartingParkingIndicator() {
    // Mirrors showStartingParkingInfo; it does nothing when the relevant dialog is already gone.
    if(isStartStopMode()){
      if(parkingCountDialog != null){
        parkingCountDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
      }
    }else{
      if(startingParkingDialog != null){
        startingParkingDialog.dismiss();
        startingParkingDialog = null;
      }
    }
  }

  @Override
  public void closeParkingCountDialog() {
    // The null check makes repeated calls harmless; dismiss also runs the dismiss listener, which
    // clears the field again.
    if(parkingCountDialog != null){
      parkingCountDialog.dismiss();
      parkingCountDialog = null;
    }
  }

  @Override
  public void showParamsExceedsMessageWithConfirmButton(String message) {
    // The title is the current device time as HH:mm.
    String currentTime = new SimpleDateFormat("HH:mm").format(new Date());

    AlertDialog dialog = new AlertDialog.Builder(this)
        .setTitle(currentTime)
        .setMessage(message)
        .setCancelable(false)
        .setNegativeButton(R.string.close, (dialogInterface, i) -> dialogInterface.dismiss())
        .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
          // Start-stop requests went through the pay path and the other modes through the start
          // button path, so confirming repeats the same request with the flag set.
          if(isStartStopMode()){
            onPayClick(true);
          }else{
            onStartParkingButtonClick(true);
          }
        })
        .create();
    dialog.setOnShowListener(di -> {
      dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(android.R.color.black));
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccentBlue));
    });

    dialog.show();
  }

  @Override
  public void onParkingZoneSelect(ParkingZone parkingZone, DialogInterface dialogInterface) {
    // The zone is applied before the picker dialog is dismissed; in time or amount mode this also
    // replaces the fragment.
    setSelectedParkingZoneAndUpdateFragment(parkingZone);
    dialogInterface.dismiss();
  }

  @Override
  public void onTimeSelect(DurationTime durationTime, int amountInCents) {
    // onTimeSelect and onAmountSelected write the same two fields, so the latest callback wins.
    // The unselect callbacks only disable the button and keep the old values.
    selectedDurationTime = durationTime;
    selectedAmountInGrosz = amountInCents;
    startParkingButton.setEnabled(true);
  }

  @Override
  public void onTimeNotSelected() {
    startParkingButton.setEnabled(false);
  }

  @Override
  public void onAmountSelected(DurationTime durationTime, int cents) {
    selectedDurationTime = durationTime;
    selectedAmountInGrosz = cents;
    startParkingButton.setEnabled(true);
  }

  @Override
  public void onAmountUnselected() {
    startParkingButton.setEnabled(false);
  }
}
