/*
 * Turns an integer amount in grosze into a Polish złoty currency string.
 */
package pl.talrirel.mkmparking.core.util;

import java.text.NumberFormat;
import java.util.Locale;

public class PriceFormatter {

    public String formatPenniesToZl(Integer price) {

        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(new Locale("pl", "PL"));

        String priceString;
        // For example, 1250 becomes 12.5, formatted for the pl-PL locale; null gives a fixed
        // zero-amount string.
        if (price != null) {
            priceString = currencyFormat.format(((double) price / 100));
        } else {
            priceString = "0,00 zł";
        }

        return priceString;
    }

}
