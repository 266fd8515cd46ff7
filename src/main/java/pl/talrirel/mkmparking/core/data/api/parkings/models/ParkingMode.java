/*
 * Read-only id and name of a parking mode, with no setters in the class.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models;

public class ParkingMode {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
