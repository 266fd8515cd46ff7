/*
 * Shows a running parking for one vehicle and lets the user stop or prolong it. A launch intent
 * carries the mode and the vehicle. prepareView reads them, derives the price and the start and
 * end times from the vehicle's parking data, and injects the presenter through a module built from
 * that vehicle. It then wires the toolbar, buttons and progress bar. Button clicks go to the
 * presenter, which calls back through the contract's View methods, and while the activity is
 * resumed a self-rescheduling runnable refreshes the progress bar's current time once a second.
 */
package pl.talrirel.mkmparking.parking.feature.parking.stopParking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.StopParkingResponseData;
import pl.talrirel.mkmparking.core.ui.MVPActivity;
import pl.talrirel.mkmparking.core.util.DurationTime;
import pl.talrirel.mkmparking.core.util.PriceFormatter;
import pl.talrirel.mkmparking.helper.DialogHelper;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingActivity;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.ParkingSummaryModule;
import pl.tallatia.parkingprogressbar.ParkingProgressbar;

public class ParkingSummaryActivity extends MVPActivity<ParkingSummaryContract.Presenter, ParkingSummaryContract.View> implements ParkingSummaryContract.View
{
    /**
     * Intent extra keys; newIntent writes both and prepareView reads them back, so the two sides
     * must stay matched.
     */
    private static final String ARG_MODE = "MODE";
    private static final String ARG_VEHICLE = "VEHICLE";
    /**
     * Launch modes; prepareView falls back to -1 when the extra is missing, which matches none of
     * them.
     */
    public static final int MODE_START_STOP = 1;
    public static final int MODE_FOR_TIME = 2;
    public static final int MODE_FOR_AMOUNT = 3;

    private int mode;
    private Vehicle vehicle;
    private ParkingProgressbar parkingProgressbar;
    private Date endTime;
    private Date startTime;
    private int price;
    private Button prolongParkingButton;
    /**
     * Handler bound to the looper of the thread that builds the activity; it drives the one-second
     * refresh loop.
     */
    Handler handler = new Handler();

    @Inject
    protected ParkingSummaryPresenter presenter;

    public static Intent newIntentForStartStop(Context context, Vehicle vehicle)
    {
        return newIntent(context, MODE_START_STOP, vehicle);
    }

    public static Intent newIntentForTime(Context context, Vehicle vehicle)
    {
        return newIntent(context, MODE_FOR_TIME, vehicle);
    }

    public static Intent newIntentForAmount(Context context, Vehicle vehicle)
    {
        return newIntent(context, MODE_FOR_AMOUNT, vehicle);
    }

    public static Intent newIntent(Context context, int mode, Vehicle vehicle)
    {
        Intent intent = new Intent(context, ParkingSummaryActivity.class);
        intent.putExtra(ARG_MODE, mode);
        intent.putExtra(ARG_VEHICLE, vehicle);
        return intent;
    }

    @Override
    public void prepareView()
    {
        super.prepareView();
        Intent intent = getIntent();
        // A missing mode reads as -1. The progress bar then takes the timed branch, the prolong
        // button is hidden, the bar text is empty and openStartParkingScreen does nothing.
        mode = intent.getIntExtra(ARG_MODE, -1);
        vehicle = intent.getParcelableExtra(ARG_VEHICLE);
        // Must run after the vehicle is read, because prepareValues and the injected module both
        // use it.
        prepareValues();
        ParkingApp.getApp().getAppComponent().plus(new ParkingSummaryModule(vehicle)).inject(this);
        initToolbar();
        initProlongButton();
        initParkingProgressbar();
        initStopParkingButton();
        displayVehicleInfo();
    }

    @Override
    protected int getLayoutResourceID()
    {
        return R.layout.parking_summary_activity;
    }

    private void displayVehicleInfo()
    {
        ((TextView) findViewById(R.id.vehicle_name_text_view)).setText(vehicle.getName());
        ((TextView) findViewById(R.id.registration_plate_text_view)).setText(vehicle.getRegistrationNumber());
    }

    private void initStopParkingButton()
    {
        findViewById(R.id.stop_parking_button).setOnClickListener(view -> presenter.onStopParkingButtonClick());
    }

    private void prepareValues()
    {
        // The parking's amount in grosz and its start and end in epoch seconds.
        ParkingData parkingData = vehicle.getParkingData();
        price = parkingData.getAmount();
        // The L keeps the product in long arithmetic; for example, 90 seconds becomes 90,000
        // milliseconds for Date.
        endTime = new Date(parkingData.getEnd() * 1000L);
        startTime = new Date(parkingData.getStart() * 1000L);
    }

    private void initProlongButton()
    {
        prolongParkingButton = findViewById(R.id.prolong_parking_button);
        // Shown only for the time and amount modes. Start-stop hides it, matching
        // openStartParkingScreen, which starts nothing in that mode.
        prolongParkingButton.setVisibility(mode == MODE_FOR_TIME || mode == MODE_FOR_AMOUNT ? View.VISIBLE : View.GONE);
        prolongParkingButton.setOnClickListener(view -> presenter.onProlongParkingButtonClick());
    }

    private void initParkingProgressbar()
    {
        parkingProgressbar = findViewById(R.id.parking_progressbar);

        // Start-stop mode makes the bar indeterminate with no end time. Every other mode, -1
        // included, shows the end hour and day and the remaining time.
        if(mode==MODE_START_STOP)
        {
            parkingProgressbar.setIndeterminate(true);
            parkingProgressbar.setCurrentTime(new Date());
        }
        else
        {
            parkingProgressbar.setDisplayEndTimeHour(true);
            parkingProgressbar.setDisplayEndTimeDay(true);
            parkingProgressbar.setEndTime(endTime);
            parkingProgressbar.showRemainingTime(true);
        }

        parkingProgressbar.setPrice(price, getString(R.string.zloty_short));
        // The price is always set but is displayed only in amount mode.
        parkingProgressbar.setDisplayPrice(isShouldDisplayPrice());
        parkingProgressbar.setText(prepareProgressbarText());
        parkingProgressbar.setStartTime(startTime);
        parkingProgressbar.setDisplayStartTimeHour(true);
        parkingProgressbar.setDisplayStartTimeDay(true);
        // Sets the current time once at setup; onResume and the runnable keep it moving.
        updateProgressbar();
    }

    private boolean isShouldDisplayPrice()
    {
        return mode == MODE_FOR_AMOUNT;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes at once, then schedules the first tick a second later.
        updateProgressbar();
        updateDelayed();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Removes any pending tick; without this, the runnable would keep re-posting itself while
        // the activity is paused.
        handler.removeCallbacks(updateProgressbarRunnable);
    }

    private void updateDelayed()
    {
        handler.postDelayed(updateProgressbarRunnable, 1000);
    }

    /**
     * Each run refreshes the bar and schedules the next run, so ticks continue every 1000 ms until
     * onPause removes them.
     */
    Runnable updateProgressbarRunnable = () ->
    {
        updateProgressbar();
        updateDelayed();
    };

    private void updateProgressbar()
    {
        // Posted to the progress bar's own queue, so the time is set on the thread that runs the
        // view.
        parkingProgressbar.post(() -> parkingProgressbar.setCurrentTime(new Date()));
    }

    private String prepareProgressbarText()
    {
        String text = "";
        // Each mode gives the word for parking followed by its mode name in upper case; an unknown
        // mode leaves the text empty.
        switch (mode)
        {
            case MODE_START_STOP:
                text = getString(R.string.parking) + " " + getString(R.string.parking_mode_start_stop).toUpperCase();
                break;
            case MODE_FOR_TIME:
                text = getString(R.string.parking) + " " + getString(R.string.parking_mode_for_time).toUpperCase();
                break;
            case MODE_FOR_AMOUNT:
                text = getString(R.string.parking) + " " + getString(R.string.parking_mode_for_amount).toUpperCase();
                break;
        }
        return text;
    }

    private void initToolbar()
    {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow goes to the presenter, which closes the screen.
        myToolbar.setNavigationOnClickListener(view -> presenter.navigationOnClick());
        setTitle(R.string.parking_summary_title);
    }

    @Override
    protected ParkingSummaryContract.Presenter getPresenter()
    {
        return presenter;
    }

    @Override
    public void closeScreen()
    {
        finish();
    }

    @Override
    public void showStopParkingPromptDialog()
    {
        // Confirm asks the presenter to stop the parking and then dismisses the dialog; cancel
        // only dismisses it.
        DialogHelper.createDangerPromptDialog(this, getString(R.string.stop_parking_question), getString(R.string.stop_parking_confirm_button), getString(android.R.string.cancel), (dialog, action) ->
                {
                    presenter.onConfirmStopParking();
                    dialog.cancel();
                },
                (dialog, action) ->
                {
                    dialog.cancel();
                });
    }

    @Override
    public void openStartParkingScreen()
    {
        // Reopens the start screen in the same mode for the same vehicle; start-stop mode opens
        // nothing.
        if(mode == MODE_FOR_AMOUNT)
            startActivity(StartParkingActivity.newIntentForAmount(this, vehicle));
        else if(mode == MODE_FOR_TIME)
            startActivity(StartParkingActivity.newIntentForTime(this, vehicle));
    }

    @Override
    public void showParkingStopped(StopParkingResponseData.StopParkingData data)
    {
        // The final time goes through DurationTime.fromSeconds to give hours and minutes. The
        // final and returned amounts are cast to int and formatted by formatPenniesToZl.
        DurationTime finalTime = DurationTime.fromSeconds(data.getFinalTime());
        PriceFormatter priceFormatter = new PriceFormatter();
        Toast.makeText(this, getString(R.string.parking_stopped_message, finalTime.getHours(), finalTime.getMinutes(),
                priceFormatter.formatPenniesToZl((int) data.getFinalAmount()),
                priceFormatter.formatPenniesToZl((int) data.getReturnedAmount())), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showCannotStopParkingError()
    {
        // The presenter shows this both for a failed request and for a response whose status is
        // not OK.
        Toast.makeText(this, R.string.cannot_stop_parking, Toast.LENGTH_SHORT).show();
    }
}
