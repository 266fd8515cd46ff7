/*
 * Formats dates as a two-digit day, two-digit month and four-digit year separated by hyphens,
 * using the default locale.
 */
package pl.talrirel.mkmparking.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    private SimpleDateFormat simpleDateFormat;
    private String pattern = "dd-MM-yyyy";

    public String getCurrentDate(){
        // A new formatter is built on every call, so a change of the default locale is picked up;
        // the field keeps only the last one built.
        simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String currentDate = simpleDateFormat.format(calendar.getTime());
        return currentDate;
    }

    public String formatDate(Date date){
        simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        String formattedDate = simpleDateFormat.format(date);
        return formattedDate;
    }
}
