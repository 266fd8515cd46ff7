package pl.talrirel.mkm.utils;

import java.util.Calendar;

/**
 * Start dates for the date pickers of the forms.
 */
public class DateController {

    /**
     * A new calendar set to now for each large-family card date field.
     */
    public static Calendar getLargeFamilyCardDate() {
        return Calendar.getInstance();
    }
}
