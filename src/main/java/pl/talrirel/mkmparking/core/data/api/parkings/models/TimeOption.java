/*
 * Pairs a time with a price for a zone's time options and parcels them as two longs, with time
 * first. It also defines value equality, so two options with the same time and price compare equal
 * and hash alike.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeOption implements Parcelable {
    private long time;
    private long price;

    public TimeOption() {
    }

    public TimeOption(long time, long price) {
        this.time = time;
        this.price = price;
    }

    public static final Parcelable.Creator<TimeOption> CREATOR = new Parcelable.Creator<TimeOption>() {
        @Override
        public TimeOption createFromParcel(Parcel in) {
            return new TimeOption(in);
        }

        @Override
        public TimeOption[] newArray(int size) {
            return new TimeOption[size];
        }
    };

    protected TimeOption(Parcel in) {
        time = in.readLong();
        price = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeLong(price);
    }

    public long getTime() {
        return time;
    }

    public long getPrice() {
        return price;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof keeps equality symmetric: an instance of a
        // subclass never equals a plain TimeOption.
        if (o == null || getClass() != o.getClass()) return false;

        TimeOption that = (TimeOption) o;

        if (time != that.time) return false;
        return price == that.price;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by xoring its high and low halves. For time 60 and price 200
        // this gives 31 * 60 + 200 = 2060.
        int result = (int) (time ^ (time >>> 32));
        result = 31 * result + (int) (price ^ (price >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
