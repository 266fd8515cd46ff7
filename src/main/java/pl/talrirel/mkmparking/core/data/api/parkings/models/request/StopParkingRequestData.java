/*
 * Request body for ending a parking, carrying only the vehicle id.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.request;

public class StopParkingRequestData {
    private String vehicleId;

    public StopParkingRequestData(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
