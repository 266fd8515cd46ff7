/*
 * Turns a duration in seconds into a count and a localized plural unit label, using hours when
 * hours are positive, otherwise minutes when minutes are positive, otherwise seconds. format
 * splits the seconds with DurationTime, tests the units from largest to smallest, and returns the
 * chosen count and label together in a Pack. Once hours are positive, the minutes and seconds that
 * DurationTime reports are not used.
 */
package pl.talrirel.mkmparking.feature.parking.startParking.ui.fortime;

import android.content.Context;
import android.content.res.Resources;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.util.DurationTime;

public class TimeOptionTimeFormatter {

    private final Context context;
    private final Resources resources;

    @Inject
    public TimeOptionTimeFormatter(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    public Pack format(long durationInSeconds) {
        DurationTime durationTime = DurationTime.fromSeconds(durationInSeconds);

        if (durationTime.getHours() > 0) {
            // The count is cast to int only to choose the plural form, while the Pack keeps the
            // long value.
            return new Pack(durationTime.getHours(), resources.getQuantityString(R.plurals.time_option_button_hours, (int) durationTime.getHours()));
        }
        if (durationTime.getMinutes() > 0) {
            return new Pack(durationTime.getMinutes(), resources.getQuantityString(R.plurals.time_option_button_minutes, (int) durationTime.getMinutes()));
        }

        // This is the fallback when neither hours nor minutes is positive, so the seconds count,
        // which may be zero, picks the plural form.
        return new Pack(durationTime.getSeconds(), resources.getQuantityString(R.plurals.time_option_button_seconds, (int) durationTime.getSeconds()));
    }

    /**
     * An immutable pair of the count and its localized unit label, so callers can render the
     * number and the unit separately.
     */
    public static class Pack {

        private final long time;
        private final String unit;

        public Pack(long time, String unit) {
            this.time = time;
            this.unit = unit;
        }

        public long getTime() {
            return time;
        }

        public String getUnit() {
            return unit;
        }

    }

}
