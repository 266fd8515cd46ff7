/*
 * Carries one parking zone: its id, name, default flag, minimal time and price, and lists of price
 * and time options. It implements Parcelable so a zone can be passed between Android components.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and the
 * nested options are flattened through their own CREATORs.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParkingZone implements Parcelable {
    private int id;
    private String name;
    /**
     * The JSON key is default, which is a Java keyword, so the field takes another name and this
     * annotation maps it.
     */
    @SerializedName("default")
    private boolean isDefault;
    private long minimalTime;
    private long minimalPrice;
    private List<PriceOption> priceOptions;
    private List<TimeOption> timeOptions;

    public ParkingZone() {
    }

    public ParkingZone(int id, String name, boolean isDefault, long minimalTime, long minimalPrice, List<PriceOption> priceOptions, List<TimeOption> timeOptions) {
        this.id = id;
        this.name = name;
        this.isDefault = isDefault;
        this.minimalTime = minimalTime;
        this.minimalPrice = minimalPrice;
        this.priceOptions = priceOptions;
        this.timeOptions = timeOptions;
    }

    /**
     * Parcelable requires this creator; it rebuilds a zone by delegating to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ParkingZone> CREATOR = new Parcelable.Creator<ParkingZone>() {
        @Override
        public ParkingZone createFromParcel(Parcel in) {
            return new ParkingZone(in);
        }

        @Override
        public ParkingZone[] newArray(int size) {
            return new ParkingZone[size];
        }
    };

    public ParkingZone(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // Booleans travel as one byte. Any nonzero byte reads back as true, which matches the 1 or
        // 0 written below.
        this.isDefault = in.readByte() != 0;
        this.minimalTime = in.readLong();
        this.minimalPrice = in.readLong();
        // Each list is rebuilt with its element type's CREATOR. A list written as null comes back
        // null rather than empty.
        this.priceOptions = in.createTypedArrayList(PriceOption.CREATOR);
        this.timeOptions = in.createTypedArrayList(TimeOption.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor. Reading is positional, so swapping
        // two writes would shift every later field.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeLong(this.minimalTime);
        dest.writeLong(this.minimalPrice);
        dest.writeTypedList(this.priceOptions);
        dest.writeTypedList(this.timeOptions);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public long getMinimalTime() {
        return minimalTime;
    }

    public long getMinimalPrice() {
        return minimalPrice;
    }

    public List<PriceOption> getPriceOptions() {
        return priceOptions;
    }

    public List<TimeOption> getTimeOptions() {
        return timeOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
