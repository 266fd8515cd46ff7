/*
 * Binds one vehicle row: its name, registration, the expiry of an active parking, and three
 * parking buttons for start/stop, for time and for amount. Their visibility, labels and enabled
 * and selected states come from the available modes and the vehicle's parking data. bind runs the
 * same sequence each time the adapter reuses the holder, and it resets the state it sets so little
 * carries over from a previous vehicle. Each click goes out through the Callbacks with the vehicle
 * captured at bind time.
 */
package pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingMode;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;

class VehicleViewHolder extends RecyclerView.ViewHolder {

    private final TextView vehicleNameTextView;
    private final TextView registrationTextView;
    private final TextView parkingDetails;

    private final ImageButton editButton;
    private final ImageButton removeButton;

    private final View buttonsLayout;
    private final View parkStartStopButtonWrapper;
    private final View parkForTimeButtonWrapper;
    private final View parkForAmountButtonWrapper;
    private final Button parkStartStopButton;
    private final Button parkForTimeButton;
    private final Button parkForAmountButton;

    /**
     * May be null, in which case each click listener checks it and does nothing.
     */
    private final Callbacks callbacks;

    public VehicleViewHolder(View itemView,
                             Callbacks callbacks) {
        super(itemView);
        vehicleNameTextView = (TextView) itemView.findViewById(R.id.vehicle_name_text_view);
        registrationTextView = (TextView) itemView.findViewById(R.id.registration_plate_text_view);

        editButton = (ImageButton) itemView.findViewById(R.id.edit_vehicle_button);
        removeButton = (ImageButton) itemView.findViewById(R.id.remove_vehicle_button);

        parkStartStopButton = (Button) itemView.findViewById(R.id.park_start_stop_button);
        parkForTimeButton = (Button) itemView.findViewById(R.id.park_for_time_button);
        parkForAmountButton = (Button) itemView.findViewById(R.id.park_for_amount_button);
        buttonsLayout = itemView.findViewById(R.id.buttons_layout);

        parkStartStopButtonWrapper = itemView.findViewById(R.id.park_start_stop_button_wrapper);
        parkForTimeButtonWrapper = itemView.findViewById(R.id.park_for_time_button_wrapper);
        parkForAmountButtonWrapper = itemView.findViewById(R.id.park_for_amount_button_wrapper);

        this.callbacks = callbacks;

        parkingDetails = (TextView) itemView.findViewById(R.id.parking_details);
    }

    /**
     * Implemented by the list activity. Each method receives the vehicle bound to the row whose
     * control was tapped.
     */
    public interface Callbacks {

        void onEditVehicleClick(Vehicle vehicle);

        void onRemoveVehicleClick(Vehicle vehicle);

        void onParkStartStopClick(Vehicle vehicle);

        void onParkForTimeClick(Vehicle vehicle);

        void onParkForAmountClick(Vehicle vehicle);
    }

    /**
     * availableParkingModes must not be null, since both the visibility step and the label step
     * iterate over it. An empty list hides all three button wrappers.
     */
    public void bind(List<ParkingMode> availableParkingModes, boolean showParkingButtons, Vehicle vehicle) {
        vehicleNameTextView.setText(vehicle.getName());
        registrationTextView.setText(vehicle.getRegistrationNumber());

        setParkingDetails(vehicle);

        bindListeners(vehicle);

        updateButtonsVisibility(availableParkingModes, showParkingButtons);

        updateButtonLabels(availableParkingModes, vehicle);

    }

    private void setParkingDetails(Vehicle vehicle) {
        ParkingData parkingData = vehicle.getParkingData();
        // The text and the buttons' enabled/selected state are reset first, as the holder may be
        // recycled. With an active parking, all three buttons are disabled and only the button of
        // the parking's mode is re-enabled and selected. Mode ids are compared as strings here
        // but as ints against ParkingMode. An unknown id leaves all three disabled.
        parkingDetails.setText(null);
        for (Button button : new Button[]{parkStartStopButton, parkForTimeButton, parkForAmountButton}) {
            button.setEnabled(null == parkingData);
            button.setSelected(false);
        }
        if (null != parkingData) {
            // getText returns a CharSequence, and concatenating it with the formatted date yields
            // a plain String, so any styling in the resource is dropped.
            parkingDetails.setText(itemView.getContext().getText(R.string.parking_details_exp_date) +
                    convertTimestampToDate(parkingData.getEnd()));
            switch (parkingData.getModeId()) {
                case "1":
                    parkStartStopButton.setSelected(true);
                    parkStartStopButton.setEnabled(true);
                    break;
                case "2" :
                    parkForTimeButton.setSelected(true);
                    parkForTimeButton.setEnabled(true);
                    break;
                case "3" :
                    parkForAmountButton.setSelected(true);
                    parkForAmountButton.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * The int is in seconds since the epoch. It is formatted in the device's default time zone
     * as day-month-two-digit-year with 24-hour time.
     */
    private String convertTimestampToDate(int timestamp) {
        // The long literal makes the multiplication happen in long. In int, 3,000,000 seconds
        // times 1000 gives 3,000,000,000, which is past Integer.MAX_VALUE of 2,147,483,647 and
        // would wrap to a negative value.
        Date date = new Date(timestamp * 1000L);
        // Also uses the device's default locale, and a new formatter is built on every call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
        return dateFormat.format(date);
    }

    // Mode ids: 1 = start/stop, 2 = for time, 3 = for amount
    private void updateButtonsVisibility(List<ParkingMode> availableParkingModes, boolean showParkingButtons) {
        // The outer layout follows the adapter's mode flag. The per-mode wrappers inside are set
        // either way, so they are already correct whenever the outer layout is shown.
        buttonsLayout.setVisibility(showParkingButtons ? View.VISIBLE : View.GONE);

        // A wrapper is shown only if its mode id appears among the available modes. For example,
        // modes with ids 1 and 3 show the start/stop and amount buttons and hide the for-time
        // button.
        parkStartStopButtonWrapper.setVisibility(modesContains(availableParkingModes, 1) ? View.VISIBLE : View.GONE);
        parkForAmountButtonWrapper.setVisibility(modesContains(availableParkingModes, 3) ? View.VISIBLE : View.GONE);

        parkForTimeButtonWrapper.setVisibility(
                modesContains(availableParkingModes, 2) ?
                        View.VISIBLE : View.GONE);
    }

    /**
     * Each button's text becomes the name of the mode with its id, and ids other than 1, 2 and 3
     * are ignored. A button whose mode is missing keeps its earlier text, but its wrapper is
     * hidden by updateButtonsVisibility.
     */
    private void updateButtonLabels(List<ParkingMode> availableParkingModes, Vehicle vehicle) {
        for (ParkingMode mode : availableParkingModes) {
            if (1 == mode.getId()) {
                parkStartStopButton.setText(mode.getName());
            } else if (3 == mode.getId()) {
                parkForAmountButton.setText(mode.getName());
            } else if (2 == mode.getId()) {
                parkForTimeButton.setText(mode.getName());
            }
        }
    }

    /**
     * Linear scan comparing int ids. It returns false for an empty list.
     */
    private boolean modesContains(List<ParkingMode> availableParkingModes, int modeId) {
        for (ParkingMode mode : availableParkingModes) {
            if (modeId == mode.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Listeners are replaced on every bind so that each lambda captures the vehicle now in this
     * row. Without this, a recycled holder would report the previous vehicle.
     */
    private void bindListeners(Vehicle vehicle) {
        editButton.setOnClickListener((view) -> {
            if (null != callbacks) {
                callbacks.onEditVehicleClick(vehicle);
            }
        });

        removeButton.setOnClickListener((view) -> {
            if (null != callbacks) {
                callbacks.onRemoveVehicleClick(vehicle);
            }
        });

        parkStartStopButton.setOnClickListener((view) -> {
            if (null != callbacks) {
                callbacks.onParkStartStopClick(vehicle);
            }
        });

        parkForTimeButton.setOnClickListener((view) -> {
            if (null != callbacks) {
                callbacks.onParkForTimeClick(vehicle);
            }
        });

        parkForAmountButton.setOnClickListener((view) -> {
            if (null != callbacks) {
                callbacks.onParkForAmountClick(vehicle);
            }
        });
    }
}
