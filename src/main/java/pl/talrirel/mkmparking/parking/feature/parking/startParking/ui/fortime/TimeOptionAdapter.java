/*
 * Shows a list of time options as checkboxes in a RecyclerView, with at most one checked. The
 * checked index lives in checkedPosition, which is null for none. Tapping a row calls
 * setCheckedPosition, which reports the chosen TimeOption, or null, to the listener and redraws
 * every row. onBindViewHolder then checks only the row at that index. Each label is the formatted
 * number, enlarged, above its unit in upper case.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.List;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.data.api.parkings.models.TimeOption;
import pl.talrirel.mkmparking.feature.parking.startParking.ui.fortime.TimeOptionTimeFormatter;

class TimeOptionAdapter extends RecyclerView.Adapter<TimeOptionAdapter.ViewHolder> {
    private final List<TimeOption> timeOptions;
    private final TimeOptionTimeFormatter timeOptionTimeFormatter;
    /**
     * Index into timeOptions of the checked row, or null when nothing is checked.
     */
    private Integer checkedPosition = null;
    private OnTimeOptionChangeListener onTimeOptionChangeListener;

    TimeOptionAdapter(List<TimeOption> timeOptions, TimeOptionTimeFormatter timeOptionTimeFormatter) {
        this.timeOptions = timeOptions;
        this.timeOptionTimeFormatter = timeOptionTimeFormatter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.select_time_option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TimeOption item = timeOptions.get(position);
        // The null test must come first, because comparing the int position with a null Integer
        // unboxes it and throws.
        holder.bind(item, checkedPosition != null && position == checkedPosition, position);
    }

    @Override
    public int getItemCount() {
        return timeOptions.size();
    }

    public void uncheck() {
        setCheckedPosition(null);
    }

    public Integer getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(Integer checkedPosition) {
        // equals decides the comparison, not the reference check alone. Moving from 3 to another
        // Integer 3, or from null to null, changes nothing and fires no listener.
        if (this.checkedPosition != checkedPosition && (this.checkedPosition == null || !(this.checkedPosition.equals(checkedPosition)))) {
            this.checkedPosition = checkedPosition;
            if (checkedPosition != null) {
                // The index must lie within timeOptions, or get throws.
                onSelectTimeOption(timeOptions.get(checkedPosition));
            } else {
                onSelectTimeOption(null);
            }
            // Every row is redrawn, so the previously checked row is unchecked too.
            notifyDataSetChanged();
        }
    }

    public void setOnTimeOptionChangeListener(OnTimeOptionChangeListener listener) {
        this.onTimeOptionChangeListener = listener;
    }

    private void onSelectTimeOption(TimeOption timeOption) {
        if (onTimeOptionChangeListener != null) {
            onTimeOptionChangeListener.onTimeOptionChange(timeOption);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox timeOptionCheckbox;

        ViewHolder(View itemView) {
            super(itemView);
            timeOptionCheckbox = itemView.findViewById(R.id.time_option_checkbox);
        }

        /**
         * The click listener captures isChecked and position from this bind and replaces the
         * listener set at the previous bind.
         */
        void bind(TimeOption timeOption, final boolean isChecked, final int position) {
            long time = timeOption.getTime();
            TimeOptionTimeFormatter.Pack timeOptionTimePack = timeOptionTimeFormatter.format(time);

            timeOptionCheckbox.setChecked(isChecked);
            timeOptionCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row that was checked at bind time clears the selection, so the
                    // listener receives null.
                    if (isChecked) {
                        timeOptionCheckbox.setChecked(false);
                        setCheckedPosition(null);
                    } else {
                        setCheckedPosition(position);
                    }
                    notifyDataSetChanged();
                }
            });
            String stringTime = String.valueOf(timeOptionTimePack.getTime());
            int len = stringTime.length();
            String unit = timeOptionTimePack.getUnit();
            // For example, time 15 with unit "min" gives "15\nMIN". The span covers only the first
            // two characters, so just "15" is drawn 2.5 times larger.
            SpannableString spannable = new SpannableString(stringTime + "\n" + unit.toUpperCase());
            spannable.setSpan(new RelativeSizeSpan(2.5f), 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            timeOptionCheckbox.setText(spannable);
        }
    }

    /**
     * Receives null when the selection is cleared.
     */
    public interface OnTimeOptionChangeListener {
        void onTimeOptionChange(TimeOption timeOption);
    }
}
