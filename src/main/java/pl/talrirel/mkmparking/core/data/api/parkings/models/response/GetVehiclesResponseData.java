/*
 * Pairs a status with a vehicle list and a server time. Its only constructor needs all three
 * values.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.response;

import java.util.List;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;

public class GetVehiclesResponseData extends BasicResponse {

    /**
     * Stored exactly as given; nothing here sets or converts its unit.
     */
    private long serverTime;
    private List<Vehicle> vehicles;

    public GetVehiclesResponseData(BasicResponse.Status status, long serverTime, List<Vehicle> vehicles) {
        super(status);
        this.serverTime = serverTime;
        this.vehicles = vehicles;
    }

    public List<Vehicle> getVehicles() {
        return vehicles;
    }

    public long getServerTime() {
        return serverTime;
    }
}
