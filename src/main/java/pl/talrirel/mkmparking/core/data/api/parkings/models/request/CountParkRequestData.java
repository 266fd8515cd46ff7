/*
 * Builds the body for the count endpoint through three factories, each of which fixes modeId: 1
 * for start-stop, 2 for a time span in seconds and 3 for an amount. Only the field that the mode
 * needs is set, and the other of price and time stays null.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.request;

import pl.talrirel.mkmparking.core.util.DurationTime;

public class CountParkRequestData {
    private String vehicleId;
    private int zoneId;
    private int modeId;
    private Integer price;
    private Integer time;
    /**
     * Sent as 1 when isForce is true and 0 otherwise.
     */
    private int force;

    private CountParkRequestData(String vehicleId, int zoneId, int modeId, Integer price, Integer time, int force) {
        this.vehicleId = vehicleId;
        this.zoneId = zoneId;
        this.modeId = modeId;
        this.price = price;
        this.time = time;
        this.force = force;
    }

    public static CountParkRequestData newStartStop(String vehicleId, int zoneId, boolean isForce) {
        return new CountParkRequestData(vehicleId, zoneId, 1, null, null, isForce ? 1 : 0);
    }

    public static CountParkRequestData newForTime(String vehicleId, int zoneId, DurationTime time, boolean isForce) {
        // The duration is converted to seconds and cast to int before sending.
        return new CountParkRequestData(vehicleId, zoneId, 2, null, (int) time.asSeconds(), isForce ? 1 : 0);
    }

    public static CountParkRequestData newForAmount(String vehicleId, int zoneId, int price, boolean isForce) {
        return new CountParkRequestData(vehicleId, zoneId, 3, price, null, isForce ? 1 : 0);
    }
}
