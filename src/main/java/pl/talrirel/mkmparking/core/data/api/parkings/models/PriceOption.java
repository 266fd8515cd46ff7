/*
 * Pairs a price with a time for a zone's price options and flattens them into a Parcel as two
 * longs, price first and then time. The protected Parcel constructor reads them back in that same
 * order.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceOption implements Parcelable {
    private long price;
    private long time;

    public PriceOption() {
    }

    public PriceOption(long price, long time) {
        this.price = price;
        this.time = time;
    }

    public static final Parcelable.Creator<PriceOption> CREATOR = new Parcelable.Creator<PriceOption>() {
        @Override
        public PriceOption createFromParcel(Parcel in) {
            return new PriceOption(in);
        }

        @Override
        public PriceOption[] newArray(int size) {
            return new PriceOption[size];
        }
    };

    protected PriceOption(Parcel in) {
        price = in.readLong();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is price then time, the reverse of TimeOption, so each type must be read
        // with its own CREATOR.
        dest.writeLong(price);
        dest.writeLong(time);
    }

    public long getPrice() {
        return price;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
