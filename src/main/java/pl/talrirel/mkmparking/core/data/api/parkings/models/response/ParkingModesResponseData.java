/*
 * Carries a list of parking modes next to the base status. Gson reads the list from the JSON key
 * "modes".
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingMode;

public class ParkingModesResponseData extends BasicResponse{

    /**
     * The JSON key differs from the field name, so without this annotation Gson would leave the
     * list unset.
     */
    @SerializedName("modes")
    private List<ParkingMode> parkingModes;

    public ParkingModesResponseData(Status status, List<ParkingMode> parkingModes) {
        super(status);
        this.parkingModes = parkingModes;
    }

    public List<ParkingMode> getParkingModes() {
        return parkingModes;
    }


}
