/*
 * Immutable split of a duration into hours, minutes and seconds, built from a count of seconds or
 * from two Dates. fromSeconds splits the total, and the constructor carries seconds and minutes
 * above 59 into the next unit. The as... methods convert the parts back into a single fractional
 * unit.
 */
package pl.talrirel.mkmparking.core.util;

import java.util.Date;

public class DurationTime {

    private long hours;
    private long minutes;
    private long seconds;

    public static DurationTime betweenDates(Date older, Date younger) {
        long olderInMillis = older.getTime();
        long youngerInMillis = younger.getTime();
        // Integer division drops the milliseconds; for example, a 5430999 ms gap gives 5430 s.
        long diffInSeconds = (youngerInMillis - olderInMillis) / 1000;

        return DurationTime.fromSeconds(diffInSeconds);
    }

    public static DurationTime fromSeconds(long seconds) {
        long hour, minute;

        // For example, 5430 s gives 1 hour, leaving 1830 s, which then gives 30 minutes and 30
        // seconds.
        hour = seconds / 3600;
        seconds -= 3600 * hour;
        minute = seconds / 60;
        seconds -= 60 * minute;

        return new DurationTime(hour, minute, seconds);
    }

    public DurationTime(long hours, long minutes, long seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;

        checkAndRecalculate();
    }

    /**
     * Normalizes values passed in directly; for example, (0, 75, 130) becomes 0 h 77 min 10 s, and
     * then 1 h 17 min 10 s.
     */
    private void checkAndRecalculate() {
        if (this.seconds >= 60) {
            this.minutes += this.seconds / 60;
            this.seconds = this.seconds % 60;
        }

        if (this.minutes >= 60) {
            this.hours += this.minutes / 60;
            this.minutes = this.minutes % 60;
        }
    }

    public long getHours() {
        return hours;
    }

    public long getMinutes() {
        return minutes;
    }

    public long getSeconds() {
        return seconds;
    }

    public float asSeconds() {
        return hours * 3600 + minutes * 60 + seconds;
    }

    public float asMinutes() {
        return hours * 60 + minutes + ((float) seconds / 60);
    }

    public float asHours() {
        return hours + ((float) minutes / 60) + ((float) seconds / 3600);
    }

    public boolean isZero() {
        return getHours() == 0 && getMinutes() == 0 && getSeconds() == 0;
    }
}
