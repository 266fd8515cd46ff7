/*
 * Dialog fragment that lets the user choose one parking zone from a list. newInstance stores a
 * copy of the zone list and the current zone in the argument Bundle. onCreateDialog reads them
 * back and builds an AlertDialog around a RecyclerView with ParkingZoneAdapter and spacing between
 * rows. It passes each tapped zone, with the dialog, to the host activity through Callback. The
 * dialog is not closed here; the callback receives it so it can do so.
 */
package pl.talrirel.mkmparking.parking.feature.parking.parkingZonePicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;

public class ParkingZonePicker extends DialogFragment {

    private static final String ARG_SELECTED_PARKING_ZONE = "SELECTED_PARKING_ZONE";
    private static final String KEY_AVAILABLE_PARKING_ZONES = "AVAILABLE_PARKING_ZONES";

    private RecyclerView recyclerView;
    private ParkingZoneAdapter adapter;
    private ParkingZone selectedParkingZone;
    private List<ParkingZone> availableParkingZones;

    private Callback callback;

    public static ParkingZonePicker newInstance(final List<ParkingZone> availableParkingZones,
                                                final ParkingZone selectedParkingZone) {
        final ParkingZonePicker fragment = new ParkingZonePicker();
        final Bundle bundle = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList requires that type. Arguments
        // are kept when the fragment is recreated, so the list survives it.
        bundle.putParcelableArrayList(KEY_AVAILABLE_PARKING_ZONES, new ArrayList<>(availableParkingZones));
        bundle.putParcelable(ARG_SELECTED_PARKING_ZONE, selectedParkingZone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        FragmentActivity activity = getActivity();

        try {
            // The host activity receives selections. If it does not implement Callback, the cast
            // fails and is rethrown with a message naming the interface.
            callback = (Callback) getActivity();

        } catch (final ClassCastException ex) {
            throw new ClassCastException("Calling activity must implement ParkingZonePicker.Callback interface");
        }

        // Read from the arguments on every dialog creation, so the values return after recreation
        // without using savedInstanceState.
        selectedParkingZone = arguments.getParcelable(ARG_SELECTED_PARKING_ZONE);
        availableParkingZones = arguments.getParcelableArrayList(KEY_AVAILABLE_PARKING_ZONES);

        // The root is null because the AlertDialog hosts the view and no parent exists at inflate
        // time.
        final View view = LayoutInflater.from(activity).inflate(R.layout.select_parking_zone_dialog, null);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.ik_parking)
                .setTitle("WYBIERZ STREFĘ")
                .setView(view)
                .create();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // The dialog local is effectively final, so the anonymous listener captures it and hands
        // it to the callback with the zone.
        adapter = new ParkingZoneAdapter(availableParkingZones, selectedParkingZone);
        adapter.setParkingZoneSelectListener(new ParkingZoneAdapter.OnParkingZoneSelectListener() {
            @Override
            public void onParkingZoneSelect(ParkingZone parkingZone) {
                callback.onParkingZoneSelect(parkingZone, dialog);
            }
        });
        recyclerView.setAdapter(adapter);

        // getDimension returns pixels as a float, and the cast truncates, for example 8.75 px
        // becomes 8.
        final int verticalSpaceHeight = (int) view.getResources().getDimension(R.dimen.parking_zone_picker_dialog_spacing_between_items);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(verticalSpaceHeight));

        return dialog;
    }

    /**
     * The host activity implements this. It receives the chosen zone and the dialog, which it may
     * dismiss.
     */
    public interface Callback {

        void onParkingZoneSelect(ParkingZone parkingZone, DialogInterface dialog);
    }
}
