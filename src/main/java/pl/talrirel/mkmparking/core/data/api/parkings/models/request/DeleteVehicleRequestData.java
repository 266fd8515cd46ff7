/*
 * Wraps the id of the vehicle to delete as the request body.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.request;

public class DeleteVehicleRequestData {
    private final String id;

    public DeleteVehicleRequestData(String id) {
        this.id = id;
    }
}
