/*
 * Feeds the vehicle list into rows of VehicleViewHolder, each inflated from one item layout and
 * given the same callbacks and parking-buttons flag. setAvailableParkingModes must be called
 * before setItems, because setItems rebinds every row and each bind iterates over the modes.
 */
package pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingMode;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;

class VehiclesAdapter extends RecyclerView.Adapter<VehicleViewHolder> {

    /**
     * Owned by the adapter: setItems copies the caller's elements into this list, so later changes
     * to the caller's list do not reach the rows.
     */
    List<Vehicle> vehicles = new ArrayList<>();
    VehicleViewHolder.Callbacks callbacks;
    /**
     * Null until setAvailableParkingModes is called. It is kept by reference, not copied.
     */
    private List<ParkingMode> availableParkingModes;
    private final boolean showParkingButtons;

    VehiclesAdapter(VehicleViewHolder.Callbacks callbacks, boolean showParkingButtons) {
        this.callbacks = callbacks;
        this.showParkingButtons = showParkingButtons;
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.parking_vehicle_modes_item, parent, false);
        return new VehicleViewHolder(view, callbacks);
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, int position) {
        holder.bind(availableParkingModes, showParkingButtons, vehicles.get(position));
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    void setItems(List<Vehicle> vehicles) {
        this.vehicles.clear();
        this.vehicles.addAll(vehicles);
        // Signals that any item may have changed, so every visible row is bound again.
        notifyDataSetChanged();
    }

    void setAvailableParkingModes(List<ParkingMode> availableParkingModes) {
        this.availableParkingModes = availableParkingModes;
    }
}
