/*
 * Carries a list of parking zones next to the base status, read from the JSON key "zones".
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;

public class ParkingZonesResponse extends BasicResponse{

    @SerializedName("zones")
    private List<ParkingZone> zones;

    /**
     * Leaves both status and zones null, so isStatusOk returns false until they are filled.
     */
    public ParkingZonesResponse() {
    }

    public ParkingZonesResponse(Status status, List<ParkingZone> zones) {
        super(status);
        this.zones = zones;
    }

    public List<ParkingZone> getZones() {
        return zones;
    }


}
