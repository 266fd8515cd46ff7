/*
 * A user's vehicle with an optional active parking, passed between Android components as a
 * Parcelable. writeToParcel and the parcel constructor must keep the same field order, because
 * Parcel stores values without names.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout is id, name, registrationNumber, parkingData. parkingData is null when the vehicle
 * is not parked.
 */
public class Vehicle implements Parcelable {
    private String id;
    private String name;
    private String registrationNumber;
    private ParkingData parkingData;

    public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    protected Vehicle(Parcel in) {
        id = in.readString();
        name = in.readString();
        registrationNumber = in.readString();
        // Uses ParkingData's class loader to resolve the class name written by writeParcelable. A
        // null written for an unparked vehicle reads back as null.
        parkingData = in.readParcelable(ParkingData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(registrationNumber);
        // Writes the ParkingData class name and then its fields, or a null marker when there is
        // none.
        dest.writeParcelable(parkingData, flags);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public ParkingData getParkingData() {
        return parkingData;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
