/*
 * Lets the user pick a parking duration, either by tapping one of the zone's predefined options or
 * by typing hours and minutes, and shows the resulting time and price. onCreate reads the zone and
 * vehicle from the arguments and injects the presenter. onViewCreated then binds the views, shows
 * the zone's minimum time and builds the options grid. Typed text goes to the presenter, which
 * calls back changeTimeAndPrice or onEnteredTimeIsTooLow; option taps call changeTimeAndPrice
 * directly. Every outcome is forwarded to the host activity. Focusing a field unchecks the option,
 * and choosing an option resets both fields to "00".
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;
import pl.talrirel.mkmparking.core.data.api.parkings.models.TimeOption;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.ui.MVPFragment;
import pl.talrirel.mkmparking.core.util.DurationTime;
import pl.talrirel.mkmparking.core.util.Keyboard;
import pl.talrirel.mkmparking.feature.parking.startParking.ui.fortime.TimeOptionTimeFormatter;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeContract.Presenter;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeContract.View;

/**
 * Fragment displayed when user want to start parking for specific time.
 * Allows to select either from predefined options
 * or to specify his own value.
 */
public class StartParkingForTimeFragment extends MVPFragment<Presenter, View> implements View,
  TimeOptionAdapter.OnTimeOptionChangeListener {

  /* key used to save checked position in adapter*/
  private static final String KEY_CHECKED_POSITION = "CHECKED_POSITION";
  /* key used to restore parking zone from bundle*/
  private static final String KEY_PARKING_ZONE = "PAKING_ZONE";
  /* selected vehicle*/
  private static final String KEY_SELECTED_VEHICLE = "SELECTED_VEHICLE";

  /**
   * Filled by the subcomponent injection in onCreate, so it is null until that call has run.
   */
  @Inject
  protected Presenter presenter;
  @Inject
  protected TimeOptionTimeFormatter timeOptionTimeFormatter;

  /* parking zone  selected by user*/
  private ParkingZone parkingZone;
  /*vehicle selected by user*/
  private Vehicle selectedVehicle;
  /* component responsible for displaying options*/
  private TimeOptionAdapter adapter;
  /* call back to host activity*/
  private OnSelectedTimeListener onSelectedTimeListener;
  /*views*/
  private RecyclerView recyclerView;
  /**
   * Every text change in this field or the minutes field sends both texts to the presenter.
   */
  private EditText hoursEditText;
  private EditText minutesEditText;
  private android.view.View selectTimeHeader;
  private android.view.View selectedTimeHeader;
  private TextView timeHoursValueTextView;
  private TextView timeHoursUnitTextView;
  private TextView timeMinutesValueTextView;
  private TextView timeMinutesUnitTextView;
  /**
   * Shows the whole-zloty part of the price; the groszy field shows the two-digit remainder.
   */
  private TextView amountZlotyTextView;
  private TextView amountGroszyTextView;

  /**
   * @param parkingZone    currently selected parking zone
   * @param selectedVehicle currently selected vehicle
   */
  public static Fragment newFragment(ParkingZone parkingZone, Vehicle selectedVehicle) {
    // The zone and vehicle travel in the arguments Bundle, so the platform can recreate the
    // fragment with them; onCreate reads them back under the same keys.
    StartParkingForTimeFragment startParkingForTimeFragment = new StartParkingForTimeFragment();

    Bundle args = new Bundle();
    args.putParcelable(KEY_PARKING_ZONE, parkingZone);
    args.putParcelable(KEY_SELECTED_VEHICLE, selectedVehicle);

    startParkingForTimeFragment.setArguments(args);

    return startParkingForTimeFragment;
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // The host must implement OnSelectedTimeListener, because every selection result is reported
      // through it; otherwise attaching fails with a message naming the host.
      onSelectedTimeListener = (OnSelectedTimeListener) context;
    } catch (ClassCastException ex) {
      throw new ClassCastException(context.toString() + " must implement OnSelectedTimeListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // extract data
    Bundle argumentsBundle = getArguments();
    // Requires the arguments set by newFragment; a missing key yields a null zone or vehicle,
    // which the module's provider factories reject.
    parkingZone = argumentsBundle.getParcelable(KEY_PARKING_ZONE);
    selectedVehicle = argumentsBundle.getParcelable(KEY_SELECTED_VEHICLE);

    // Injection runs after the arguments are read, because the module needs the zone and vehicle
    // to build the presenter's dependencies.
    ParkingApp.getApp().getAppComponent().plus(new StartParkingForTimeModule(this, selectedVehicle, parkingZone)).inject(this);
  }

  @Override
  public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {
    return inflater.inflate(R.layout.start_parking_for_time_fragment, container, false);
  }

  @Override
  public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    selectTimeHeader = view.findViewById(R.id.select_time_header);
    selectedTimeHeader = view.findViewById(R.id.selected_time_header);

    timeHoursValueTextView = (TextView) view.findViewById(R.id.time_hours_value_text_view);
    timeHoursUnitTextView = (TextView) view.findViewById(R.id.time_hours_unit_text_view);
    timeMinutesValueTextView = (TextView) view.findViewById(R.id.time_minutes_value_text_view);
    timeMinutesUnitTextView = (TextView) view.findViewById(R.id.time_minutes_unit_text_view);
    amountZlotyTextView = (TextView) view.findViewById(R.id.amount_zloty_text_view);
    amountGroszyTextView = (TextView) view.findViewById(R.id.amount_groszy_text_view);

    hoursEditText = (EditText) view.findViewById(R.id.parking_time_hours_edit_text);
    minutesEditText = (EditText) view.findViewById(R.id.parking_time_minutes_edit_text);

    // Called here rather than in onCreate, because it looks up its text view through getView(),
    // which exists only once the view has been created.
    displayMinimalTime();

    // The adapter must exist before the edit-text listeners are registered, because the focus
    // listener calls adapter.uncheck().
    initRecyclerView(savedInstanceState);
    initTimeEditText();
  }

  /**
   * Displays minimal time
   */
  private void displayMinimalTime() {
    // The minimal time is given in seconds; the hours part is shown only when it is non-zero,
    // while minutes are always shown, even as 0.
    DurationTime minimalTime = DurationTime.fromSeconds(parkingZone.getMinimalTime());
    StringBuilder builder = new StringBuilder();
    builder.append(getString(R.string.minimal_time_for_parking_for_time)).append(" ");
    if (minimalTime.getHours() > 0) {
      builder.append(minimalTime.getHours())
        .append(getString(R.string.hours))
        .append(" ");
    }
    builder.append(minimalTime.getMinutes())
      .append(getString(R.string.minutes));
    TextView minimalTimeTextView = (TextView) getView().findViewById(R.id.minimal_time_text_view);
    minimalTimeTextView.setText(builder.toString());
  }

  // save checked position
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Nothing is saved when no option is checked, so on restore the lookup falls back to -1 and
    // nothing is re-checked.
    Integer checkedPosition = adapter.getCheckedPosition();
    if (checkedPosition != null) {
      outState.putInt(KEY_CHECKED_POSITION, checkedPosition);
    }
  }

  /**
   * Initialize recycler view
   */
  private void initRecyclerView(Bundle savedInstanceState) {
    List<TimeOption> timeOptions = parkingZone.getTimeOptions();

    // Lays the options out in a vertical grid of four columns.
    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
    adapter = new TimeOptionAdapter(timeOptions, timeOptionTimeFormatter);
    adapter.setOnTimeOptionChangeListener(this);
    recyclerView.setAdapter(adapter);

    // if an option was checked before, check it again
    if (savedInstanceState != null) {
      // -1 is the default for a missing key and means "no option to restore".
      int checkedPosition = savedInstanceState.getInt(KEY_CHECKED_POSITION, -1);
      if (checkedPosition != -1) {
        adapter.setCheckedPosition(checkedPosition);
      }
    }
  }


  /**
   * Initialize edit text's
   */
  private void initTimeEditText() {
    // if focus is on edit field, uncheck
    android.view.View.OnFocusChangeListener onFocusChangeListener = new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View v, boolean hasFocus) {
        if (hasFocus) {
          // Typing a time replaces any chosen option, so the option is cleared as soon as either
          // field gains focus.
          adapter.uncheck();
        }
      }
    };
    hoursEditText.setOnFocusChangeListener(onFocusChangeListener);
    minutesEditText.setOnFocusChangeListener(onFocusChangeListener);
    // register on change
    TextWatcher watcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Also fires on the programmatic "00" writes in clearSpecifiedHoursAndMinutesEditTexts, so
        // those writes reach the presenter too.
        onSpecifiedTimeChanged();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };

    hoursEditText.addTextChangedListener(watcher);
    minutesEditText.addTextChangedListener(watcher);
  }

  /**
   * Called when time for parking is changed by user.
   */
  private void onSpecifiedTimeChanged() {
    recalcAmount();
  }

  private void recalcAmount() {
    String hoursText = hoursEditText.getText().toString();
    String minutesText = minutesEditText.getText().toString();

    // Both strings are sent unparsed, which may be empty, and force is always false from this
    // screen; the presenter does the parsing and the validation.
    presenter.onTimeEntered(hoursText, minutesText, false);
  }

  @Override
  public void onTimeOptionChange(TimeOption timeOption) {
    // A null option means the user deselected it, which is treated like a time that is too low.
    if (timeOption != null) {
      // first of all reset the manually entered time
      clearSpecifiedHoursAndMinutesEditTexts();
      // update view
      changeTimeAndPrice(DurationTime.fromSeconds(timeOption.getTime()), (int) timeOption.getPrice());
    } else {
      // no option was selected
      onEnteredTimeIsTooLow();
    }
  }

  @Override
  public void changeTimeAndPrice(DurationTime durationTime, int priceForTime) {
    showSelectedTimeWithPrice(durationTime, priceForTime);
    // The host is told about every change to the displayed time and price, whether it came from an
    // option or from typed input.
    onSelectedTimeListener.onTimeSelect(durationTime, priceForTime);
  }

  /**
   * Clear edit texts
   */
  private void clearSpecifiedHoursAndMinutesEditTexts() {
    hoursEditText.clearFocus();
    minutesEditText.clearFocus();

    // The keyboard is hidden because the fields have just lost focus and are about to be
    // overwritten.
    Keyboard.hide(getActivity());

    hoursEditText.setText("00");
    minutesEditText.setText("00");
  }

  @Override
  public void onEnteredTimeIsTooLow() {
    selectTimeHeader.setVisibility(android.view.View.VISIBLE);
    selectedTimeHeader.setVisibility(android.view.View.GONE);
    // Switches back to the "select time" header and tells the host that there is currently no
    // valid selection.
    onSelectedTimeListener.onTimeNotSelected();
  }

  @Override
  public void showCannotCalculateMessage() {
    new AlertDialog.Builder(getActivity())
      .setMessage(R.string.cannot_calc_price_for_specified_time)
      .setCancelable(false)
      .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      })
      .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // Try again sends the fields' current texts to the presenter again.
          recalcAmount();
        }
      })
      .show();
  }

  /**
   * Price is in hundredths: 1250 shows "12" in the zloty field and "50" in the groszy field,
   * 1205 shows "12" and "05".
   */
  public void showSelectedTimeWithPrice(DurationTime duration, long price) {
    selectTimeHeader.setVisibility(android.view.View.GONE);
    selectedTimeHeader.setVisibility(android.view.View.VISIBLE);

    // A zero part is hidden: 90 minutes shows "1" and "30", 60 minutes shows only "1", and 5
    // minutes shows only "05".
    long hours = duration.getHours();
    timeHoursValueTextView.setText(String.valueOf(hours));
    timeHoursValueTextView.setVisibility(hours > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    timeHoursUnitTextView.setVisibility(hours > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    long minutes = duration.getMinutes();
    timeMinutesValueTextView.setText(String.format("%02d", minutes));
    timeMinutesValueTextView.setVisibility(minutes > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    timeMinutesUnitTextView.setVisibility(minutes > 0 ? android.view.View.VISIBLE : android.view.View.GONE);

    amountZlotyTextView.setText(String.valueOf(price / 100));
    amountGroszyTextView.setText(String.format("%02d", price % 100));
  }

  @Override
  protected Presenter getPresenter() {
    // Hands the injected presenter to the MVPFragment base class.
    return presenter;
  }

  /**
   * call back to parent activity, it will be notified every
   * time user selected different time
   */
  public interface OnSelectedTimeListener {
    /**
     * The price is in hundredths, the same value that is shown in the zloty and groszy fields.
     */
    void onTimeSelect(DurationTime time, int price);

    void onTimeNotSelected();
  }
}
