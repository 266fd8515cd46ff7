/*
 * A vehicle's active parking: mode id, start, end and amount, passed between Android components as
 * a Parcelable. The class has no setters and no public constructor, so its values come only from
 * the parcel constructor or from reflective filling.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vehicle's active parking. start and end are epoch seconds, amount is in grosz.
 */
public class ParkingData implements Parcelable {
    private String modeId;
    private int start;
    private int end;
    private int amount;

    public static final Parcelable.Creator<ParkingData> CREATOR = new Parcelable.Creator<ParkingData>() {
        @Override
        public ParkingData createFromParcel(Parcel in) {
            return new ParkingData(in);
        }

        @Override
        public ParkingData[] newArray(int size) {
            return new ParkingData[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them, a string and then three
     * ints. Any change to one side must be made to the other.
     */
    protected ParkingData(Parcel in) {
        modeId = in.readString();
        start = in.readInt();
        end = in.readInt();
        amount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(modeId);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(amount);
    }

    public String getModeId() {
        return modeId;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
