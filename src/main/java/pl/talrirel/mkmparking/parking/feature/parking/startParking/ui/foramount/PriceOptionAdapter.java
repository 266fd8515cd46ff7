/*
 * Shows parking price options as checkboxes where at most one can be checked, and reports every
 * change of the choice to an optional listener. The checked index lives in checkedPosition, which
 * is null when nothing is checked. setCheckedPosition is the single place that changes it: it
 * calls the listener with the chosen option or null and then redraws the whole list. Each row
 * formats its price through PriceOptionAmountFormatter and writes the amount large, with the unit
 * on a second line.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.List;
import java.util.Locale;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.data.api.parkings.models.PriceOption;

class PriceOptionAdapter extends RecyclerView.Adapter<PriceOptionAdapter.ViewHolder> {

    private final List<PriceOption> priceOptions;
    private final PriceOptionAmountFormatter priceOptionAmountFormatter;

    private Integer checkedPosition = null;

    private OnPriceOptionChangeListener onPriceOptionChangeListener;

    PriceOptionAdapter(List<PriceOption> priceOptions, PriceOptionAmountFormatter priceOptionAmountFormatter) {
        this.priceOptions = priceOptions;
        this.priceOptionAmountFormatter = priceOptionAmountFormatter;
    }

    @NonNull
    @Override
    public PriceOptionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final View itemView = LayoutInflater.from(context).inflate(R.layout.select_price_option_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PriceOptionAdapter.ViewHolder viewHolder, int position) {
        final PriceOption priceOption = priceOptions.get(position);
        // The null check comes first because comparing an int with a null Integer would unbox it
        // and throw NullPointerException.
        boolean isChecked = checkedPosition != null && position == checkedPosition;
        viewHolder.bind(priceOption, isChecked, position);
    }

    @Override
    public int getItemCount() {
        return priceOptions.size();
    }

    void uncheck() {
        setCheckedPosition(null);
    }

    Integer getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * Returns without notifying when the position is unchanged, so repeating a choice or clearing
     * twice fires no event. A non-null position must be a valid index, since it is passed to
     * priceOptions.get.
     */
    void setCheckedPosition(Integer position) {
        if (checkedPosition == position || (checkedPosition != null && checkedPosition.equals(position))) {
            return;
        }

        checkedPosition = position;

        if (position != null) {
            onSelectPriceOption(priceOptions.get(position));
        } else {
            onSelectPriceOption(null);
        }

        // Every row is rebound, so the previously checked row is unticked and the new one ticked.
        notifyDataSetChanged();
    }

    void setOnPriceOptionChangeListener(OnPriceOptionChangeListener onPriceOptionChangeListener) {
        this.onPriceOptionChangeListener = onPriceOptionChangeListener;
    }

    private void onSelectPriceOption(PriceOption checkedPriceOption) {
        if (onPriceOptionChangeListener != null) {
            onPriceOptionChangeListener.onPriceOptionChange(checkedPriceOption);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox priceOptionCheckbox;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            priceOptionCheckbox = (CheckBox) itemView.findViewById(R.id.price_option_checkbox);
        }

        void bind(PriceOption priceOption, boolean isChecked, final int position) {
            long price = priceOption.getPrice();

            PriceOptionAmountFormatter.Pack pack = priceOptionAmountFormatter.format(price);

            priceOptionCheckbox.setChecked(isChecked);
            // A new listener is set on every bind because rows are recycled and the captured
            // position and isChecked belong to this bind; the rebind after each change refreshes
            // them.
            priceOptionCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the checked row clears the choice, and clicking any other row moves
                    // the choice to it, which gives single selection.
                    if (isChecked) {
                        priceOptionCheckbox.setChecked(false);
                        PriceOptionAdapter.this.setCheckedPosition(null);
                    } else {
                        PriceOptionAdapter.this.setCheckedPosition(position);
                    }
                    PriceOptionAdapter.this.notifyDataSetChanged();
                }
            });

            final double amount = pack.getAmount();
            final String formattedAmount;
            // Shows two decimals only when the hundredths are nonzero. For example, 2.5 gives
            // (int) 250 % 100 = 50, so "2.50"; 5.0 gives 500 % 100 = 0, so "5"; a groszy amount of
            // 50 gives 5000 % 100 = 0, so "50".
            if (((int) (100 * amount)) % 100 > 0) {
                formattedAmount = String.format(Locale.getDefault(), "%.2f", amount);
            } else {
                formattedAmount = String.format(Locale.getDefault(), "%.0f", amount);
            }

            int amountLength = formattedAmount.length();
            final String unit = pack.getUnit();

            final SpannableString spannableString = new SpannableString(formattedAmount + "\n" + unit.toUpperCase());
            // Only the amount characters, from 0 to its length, are enlarged 2.5 times; the
            // newline and the uppercased unit keep the normal size.
            spannableString.setSpan(new RelativeSizeSpan(2.5f), 0, amountLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            priceOptionCheckbox.setText(spannableString);
        }

    }

    public interface OnPriceOptionChangeListener {
        void onPriceOptionChange(@Nullable PriceOption checkedPriceOption);
    }
}
