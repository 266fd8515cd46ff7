/*
 * Shows a list of parking zones in a RecyclerView, one text row per zone, and gives the row whose
 * id equals the preselected zone's id the selected background and text colors. The picker dialog
 * builds it with the zone list and the current zone, then registers a listener. A click on a row
 * reports that row's zone to the listener, or does nothing if none is set. The list is held by
 * reference, not copied.
 */
package pl.talrirel.mkmparking.parking.feature.parking.parkingZonePicker;

import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;

public class ParkingZoneAdapter extends RecyclerView.Adapter<ParkingZoneAdapter.ViewHolder> {

    private final List<ParkingZone> availableParkingZones;
    /**
     * Matched against each row through getId() with ==, so it must be non-null: onBindViewHolder
     * reads its id for every row.
     */
    private final ParkingZone selectedParkingZone;
    /**
     * Optional, and null means clicks are ignored. It can be set after rows are bound, because the
     * click handler reads this field at click time.
     */
    private OnParkingZoneSelectListener parkingZoneSelectListener;

    ParkingZoneAdapter(final List<ParkingZone> parkingZones, final ParkingZone selectedParkingZone) {
        availableParkingZones = parkingZones;
        this.selectedParkingZone = selectedParkingZone;
    }

    void setParkingZoneSelectListener(final OnParkingZoneSelectListener parkingZoneSelectListener) {
        this.parkingZoneSelectListener = parkingZoneSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params from the item XML apply.
        final View view = inflater.inflate(R.layout.select_parking_zone_dialog_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ParkingZone parkingZone = availableParkingZones.get(position);
        // The flag is recomputed on every bind, so a recycled holder that last showed the selected
        // zone goes back to normal colors.
        holder.bind(parkingZone, (parkingZone.getId() == selectedParkingZone.getId()));
    }

    @Override
    public int getItemCount() {
        return availableParkingZones.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView parkingZoneNameTextView;
        /**
         * Updated on each bind, so a click reports the zone now shown and not the one the holder
         * first displayed.
         */
        private ParkingZone currentParkingZone;

        ViewHolder(final View itemView) {
            super(itemView);
            parkingZoneNameTextView = itemView.findViewById(R.id.parking_zone_name_text_view);
        }

        public void bind(final ParkingZone parkingZone, final boolean isSelectedParkingZone) {
            currentParkingZone = parkingZone;
            parkingZoneNameTextView.setText(parkingZone.getName());

            // Both colors are set on every bind, whichever branch applies, because holders are
            // reused and would otherwise keep the previous row's colors.
            @ColorInt final int backgroundColor = ContextCompat.getColor(itemView.getContext(),
                    isSelectedParkingZone ? R.color.parking_zone_picker_dialog_item_background_color_selected :
                            R.color.parking_zone_picker_dialog_item_background_color_normal);
            parkingZoneNameTextView.setBackgroundColor(backgroundColor);

            @ColorInt final int textColor = ContextCompat.getColor(itemView.getContext(),
                    isSelectedParkingZone ? R.color.parking_zone_picker_dialog_item_text_color_selected :
                            R.color.parking_zone_picker_dialog_item_text_color_normal);
            parkingZoneNameTextView.setTextColor(textColor);

            // Each bind replaces the previous listener. It reads currentParkingZone and the
            // adapter's listener only when clicked.
            itemView.setOnClickListener(v -> {
                if (parkingZoneSelectListener != null) {
                    parkingZoneSelectListener.onParkingZoneSelect(currentParkingZone);
                }
            });

        }
    }

    /**
     * ParkingZonePicker implements this to forward a tapped zone, together with the dialog, to its
     * Callback.
     */
    interface OnParkingZoneSelectListener {

        void onParkingZoneSelect(ParkingZone parkingZone);

    }

}
