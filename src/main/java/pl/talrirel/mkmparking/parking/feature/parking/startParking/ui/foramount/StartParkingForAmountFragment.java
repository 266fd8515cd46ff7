/*
 * Shows the screen for buying parking by amount, where the user either picks a preset price option
 * from a four-column grid or types an amount in zloty. A picked option is shown and reported to
 * the host straight away. Typed text goes to the presenter on every change, and the presenter
 * calls back with changeTimeAndPrice, onEnteredAmountIsTooLow or showCannotCalculateMessage. The
 * host activity receives each result through OnSelectedAmountListener. The zone and vehicle arrive
 * as fragment arguments, are read in onCreate and feed both the injection module and the views
 * built in onViewCreated.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;
import pl.talrirel.mkmparking.core.data.api.parkings.models.PriceOption;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.ui.MVPFragment;
import pl.talrirel.mkmparking.core.util.DurationTime;
import pl.talrirel.mkmparking.core.util.Keyboard;

public class StartParkingForAmountFragment
        extends MVPFragment<StartParkingForAmountContract.Presenter, StartParkingForAmountContract.View>
        implements StartParkingForAmountContract.View, PriceOptionAdapter.OnPriceOptionChangeListener {
    /**
     * Bundle keys: the checked grid position goes into saved state, and the zone and vehicle go
     * into the fragment arguments written by newFragment.
     */
    private static final String KEY_CHECKED_POSITION = "CHECKED_POSITION";
    private static final String KEY_PARKING_ZONE = "PAKING_ZONE";
    private static final String KEY_SELECTED_VEHICLE = "SELECTED_VEHICLE";
    @Inject
    protected StartParkingForAmountContract.Presenter presenter;
    @Inject
    protected PriceOptionAmountFormatter priceOptionAmountFormatter;
    private OnSelectedAmountListener onSelectedAmountListener;
    private ParkingZone parkingZone;
    private Vehicle selectedVehicle;
    private PriceOptionAdapter adapter;
    private RecyclerView recyclerView;
    private View selectAmountHeader;
    private View selectedAmountHeader;
    private TextView timeHoursValueTextView;
    private TextView timeHoursUnitTextView;
    private TextView timeMinutesValueTextView;
    private TextView timeMinutesUnitTextView;
    private TextView amountZlotyTextView;
    private TextView amountZlotyUnitTextView;
    private TextView amountGroszyTextView;
    private TextView amountGroszyUnitTextView;
    private EditText amountInZlotyEditText;

    /**
     * Creating the fragment here is required, because onCreate reads both parcelables from
     * getArguments() without a null check.
     */
    public static Fragment newFragment(ParkingZone parkingZone, Vehicle vehicle) {
        StartParkingForAmountFragment fragment = new StartParkingForAmountFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PARKING_ZONE, parkingZone);
        args.putParcelable(KEY_SELECTED_VEHICLE, vehicle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host context must implement OnSelectedAmountListener; any other host fails at attach
     * with a ClassCastException naming the context, instead of failing later when an amount is
     * reported.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            onSelectedAmountListener = (OnSelectedAmountListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSelectedAmountListener");
        }
    }

    /**
     * Arguments are read before injection because the module is built from this fragment, the
     * vehicle and the zone, and the presenter gets the last two from it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        parkingZone = args.getParcelable(KEY_PARKING_ZONE);
        selectedVehicle = args.getParcelable(KEY_SELECTED_VEHICLE);
        ParkingApp.getApp().getAppComponent().plus(new StartParkingForAmountModule(this, selectedVehicle, parkingZone)).inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.start_parking_for_amount_fragment, container, false);
    }

    /**
     * View references are bound first, since the three init steps below use them; the grid must
     * exist before the edit text listeners can call adapter.uncheck().
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        selectAmountHeader = view.findViewById(R.id.select_amount_header);
        selectedAmountHeader = view.findViewById(R.id.selected_amount_header);
        timeHoursValueTextView = view.findViewById(R.id.time_hours_value_text_view);
        timeHoursUnitTextView = view.findViewById(R.id.time_hours_unit_text_view);
        timeMinutesValueTextView = view.findViewById(R.id.time_minutes_value_text_view);
        timeMinutesUnitTextView = view.findViewById(R.id.time_minutes_unit_text_view);
        amountZlotyTextView = view.findViewById(R.id.amount_zloty_text_view);
        amountZlotyUnitTextView = view.findViewById(R.id.amount_zloty_unit_text_view);
        amountGroszyTextView = view.findViewById(R.id.amount_groszy_text_view);
        amountGroszyUnitTextView = view.findViewById(R.id.amount_groszy_unit_text_view);
        amountInZlotyEditText = view.findViewById(R.id.parking_amount_edit_text);

        displayMinimalAmount();
        initRecyclerView(savedInstanceState);
        initAmountEditText();
    }

    /**
     * The minimal price is in grosze and is split into zloty and groszy. For example, 250 gives "2
     * zl 50 gr", and 50 drops the zloty part to give "50 gr". Groszy are not zero-padded, so 205
     * gives "2 zl 5 gr". It runs from onViewCreated, so getView() already returns the inflated
     * layout.
     */
    private void displayMinimalAmount() {
        final long minimalPrice = parkingZone.getMinimalPrice();
        long zloty = minimalPrice / 100;
        long groszy = minimalPrice % 100;
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.minimal_amount_for_parking_for_amount)).append(" ");
        if (zloty > 0) {
            sb.append(zloty).append(getString(R.string.zloty)).append(" ");
        }
        sb.append(groszy).append(" ").append(getString(R.string.grosz_short));
        String textPrice = sb.toString();
        ((TextView)getView().findViewById(R.id.minimal_amount_text_view)).setText(textPrice);
    }

    /**
     * Only a checked option is saved; with nothing checked the key is absent, and the restore code
     * reads that as -1.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Integer checkedPosition = adapter.getCheckedPosition();
        if (checkedPosition != null) {
            outState.putInt(KEY_CHECKED_POSITION, checkedPosition);
        }
    }

    /**
     * The adapter reports choices back through onPriceOptionChange. A position saved by
     * onSaveInstanceState is restored, and -1 means nothing was checked.
     */
    private void initRecyclerView(final Bundle savedInstanceState) {
        final List<PriceOption> priceOptions = parkingZone.getPriceOptions();
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        adapter = new PriceOptionAdapter(priceOptions, priceOptionAmountFormatter);
        adapter.setOnPriceOptionChangeListener(this);
        recyclerView.setAdapter(adapter);
        if (savedInstanceState != null) {
            int checkedPosition = savedInstanceState.getInt(KEY_CHECKED_POSITION, -1);
            if (checkedPosition != -1) {
                adapter.setCheckedPosition(checkedPosition);
            }
        }
    }

    /**
     * Focusing the amount field unchecks any grid option, so a typed amount and a picked option
     * are not both shown as chosen. Every text change, programmatic ones included, is sent to the
     * presenter.
     */
    private void initAmountEditText() {
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    adapter.uncheck();
                }
            }
        };
        amountInZlotyEditText.setOnFocusChangeListener(onFocusChangeListener);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSpecifiedAmountChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        amountInZlotyEditText.addTextChangedListener(textWatcher);
    }

    private void onSpecifiedAmountChanged() {
        recalcTime();
    }

    /**
     * Sends the raw field text, comma decimal included, and never forces free parking. The
     * presenter handles parsing, the minimum check and cancelling any earlier pending request.
     */
    private void recalcTime() {
        String amount = amountInZlotyEditText.getText().toString();
        presenter.onAmountEntered(amount, false);
    }

    @Override
    protected StartParkingForAmountContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * For a picked option, the field is cleared first. Setting "0,00" fires the text watcher,
     * which sends that text to the presenter, disposes any pending amount request and ends in the
     * too-low path. The option's time, in seconds, and its price are applied after that. A null
     * option means no option is selected, and is handled like a too-low amount.
     */
    @Override
    public void onPriceOptionChange(final PriceOption priceOption) {
        if (priceOption != null) {
            clearSpecifiedAmountEditText();
            DurationTime time = DurationTime.fromSeconds(priceOption.getTime());
            changeTimeAndPrice(time, (int) priceOption.getPrice());
        } else {
            onEnteredAmountIsTooLow();
        }
    }

    /**
     * The single place where a result is both shown and reported to the host; it is reached from a
     * grid pick and from a successful presenter count.
     */
    @Override
    public void changeTimeAndPrice(DurationTime durationTime, int amount) {
        showSelectedTimeWithPrice(durationTime, amount);
        onSelectedAmountListener.onAmountSelected(durationTime, amount);
    }

    private void clearSpecifiedAmountEditText() {
        amountInZlotyEditText.clearFocus();
        Keyboard.hide(getActivity());
        amountInZlotyEditText.setText("0,00");
    }

    /**
     * Restores the "select amount" header and tells the host that no amount is chosen.
     */
    @Override
    public void onEnteredAmountIsTooLow() {
        selectAmountHeader.setVisibility(View.VISIBLE);
        selectedAmountHeader.setVisibility(View.GONE);
        onSelectedAmountListener.onAmountUnselected();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. "Try again" resubmits whatever
     * text is currently in the field.
     */
    @Override
    public void showCannotCalculateMessage() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.cannot_calc_time_for_specified_price)
                .setCancelable(false)
                .setNegativeButton(R.string.close, ((dialog, which) -> {
                    dialog.dismiss();
                }))
                .setPositiveButton(R.string.try_again, ((dialog, which) -> {
                    dialog.dismiss();
                    recalcTime();
                }))
                .show();
    }

    /**
     * Implemented by the host activity, which attaches the fragment; the amount is in grosze, the
     * same units as the option price and the presenter's result.
     */
    public interface OnSelectedAmountListener {
        void onAmountSelected(DurationTime time, int amount);

        void onAmountUnselected();
    }

    /**
     * Each unit is hidden when its value is zero, and minutes are zero-padded. For example, 1 h 5
     * min at 250 gr shows "1" h "05" min and "2" zl "50" gr. For 30 min at 40 gr, the hours and
     * zloty are hidden. The groszy view's final visibility comes from the groszy check at the end.
     */
    public void showSelectedTimeWithPrice(DurationTime time, long price) {
        selectAmountHeader.setVisibility(View.GONE);
        selectedAmountHeader.setVisibility(View.VISIBLE);
        long hours = time.getHours();
        timeHoursValueTextView.setText(String.valueOf(hours));
        timeHoursValueTextView.setVisibility(hours > 0 ? View.VISIBLE : View.GONE);
        timeHoursUnitTextView.setVisibility(hours > 0 ? View.VISIBLE : View.GONE);
        long minutes = time.getMinutes();
        timeMinutesValueTextView.setText(String.format("%02d", minutes));
        timeMinutesValueTextView.setVisibility(minutes > 0 ? View.VISIBLE : View.GONE);
        timeMinutesUnitTextView.setVisibility(minutes > 0 ? View.VISIBLE : View.GONE);

        long zloty = price / 100;
        long groszy = price % 100;
        amountZlotyTextView.setText(String.valueOf(zloty));
        amountZlotyTextView.setVisibility(zloty > 0 ? View.VISIBLE : View.GONE);
        amountGroszyTextView.setVisibility(zloty > 0 ? View.VISIBLE : View.GONE);
        amountZlotyUnitTextView.setVisibility(zloty > 0 ? View.VISIBLE : View.GONE);

        amountGroszyTextView.setText(String.valueOf(groszy));
        amountGroszyTextView.setVisibility(groszy > 0 ? View.VISIBLE : View.GONE);
        amountGroszyUnitTextView.setVisibility(groszy > 0 ? View.VISIBLE : View.GONE);
    }

}
