/*
 * Body for saving a vehicle: makeNew sends a null id, while makeFromExisting passes the given id.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.request;

public class SaveVehicleRequestData {
    private final String id;
    private final String name;
    private final String registrationNumber;

    public static SaveVehicleRequestData makeNew(String name, String registrationNumber) {
        return new SaveVehicleRequestData(null, name, registrationNumber);
    }

    public static SaveVehicleRequestData makeFromExisting(String id, String name, String registrationNumber) {
        return new SaveVehicleRequestData(id, name, registrationNumber);
    }

    /**
     * The public constructor bypasses both factories, so a caller can pass any id, including null.
     */
    public SaveVehicleRequestData(String id, String name, String registrationNumber) {
        this.id = id;
        this.name = name;
        this.registrationNumber = registrationNumber;
    }
}
