/*
 * Wraps a material DatePickerDialog and limits its selectable range using dates given as
 * "dd-MM-yyyy" strings. initializeDatePicker must run first, since show, setCurrentDate and
 * setMaxDate all act on the wrapped dialog that it creates. show displays that wrapped dialog
 * rather than this object.
 */
package pl.talrirel.mkmparking.core.util;

import android.app.FragmentManager;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerDialogController extends DatePickerDialog {

    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    public void initializeDatePicker(DatePickerDialog.OnDateSetListener calendarDatePickedListener, int year, int monthOfYear, int dayOfMonth) {
        datePickerDialog = DatePickerDialog.newInstance(calendarDatePickedListener, year, monthOfYear, dayOfMonth);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        datePickerDialog.show(fragmentManager, tag);
    }

    /**
     * Sets the earliest selectable day, not the shown selection, to the parsed date.
     */
    public void setCurrentDate(String currentDateString) {
        Calendar currentDate = Calendar.getInstance();
        datePickerDialog.setMinDate(getDate(currentDate, currentDateString));
    }

    public void setMaxDate(String maxDateString) {
        Calendar maxDate = Calendar.getInstance();
        datePickerDialog.setMaxDate(getDate(maxDate, maxDateString));
    }

    /**
     * Parses the string into the given Calendar. If parsing fails, the stack trace is printed and
     * the Calendar falls back to the current time, so text like "tomorrow" yields now.
     */
    private Calendar getDate(Calendar calDate, String currentDateString) {
        Date currentDate = new Date();
        try {
            currentDate = dateFormat.parse(currentDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calDate.setTime(currentDate);

        return calDate;
    }
}
