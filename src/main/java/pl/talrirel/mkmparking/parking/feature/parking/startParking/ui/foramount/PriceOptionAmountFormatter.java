/*
 * Turns a price in groszy into a number and a unit label for display. Below 100 the number stays
 * in groszy, and from 100 up it is converted to zloty. The label comes from a plurals resource,
 * with the quantity taken from the whole amount in the chosen unit.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;

public class PriceOptionAmountFormatter {

    private final Context context;
    private final Resources resources;

    @Inject
    public PriceOptionAmountFormatter(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    @NonNull
    public Pack format(long priceInGroszy) {
        // For example, 50 gives amount 50 with the groszy plural for 50. 250 gives 250 / 100f =
        // 2.5 with the zloty plural for quantity 2, because the integer division drops the
        // fraction.
        if (priceInGroszy < 100) {
            final String unit = resources.getQuantityString(R.plurals.amount_option_button_groszy, (int) priceInGroszy);
            return new Pack(priceInGroszy, unit);
        } else {
            final double price = priceInGroszy / 100f;
            final String unit = resources.getQuantityString(R.plurals.amount_option_button_zlote, (int) (priceInGroszy / 100));
            return new Pack(price, unit);
        }
    }

    public static class Pack {
        private final double amount;
        private final String unit;

        Pack(double amount, String unit) {
            this.amount = amount;
            this.unit = unit;
        }

        public double getAmount() {
            return amount;
        }

        @NonNull
        public String getUnit() {
            return unit;
        }
    }

}
