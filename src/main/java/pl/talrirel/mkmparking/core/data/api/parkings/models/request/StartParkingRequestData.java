/*
 * Builds the body for starting a parking with the same fields and factories as the count request.
 * It uses modeId 1 for start-stop, 2 with the time in seconds and 3 with a price, and sends force
 * as 1 or 0. Whichever of price and time the mode does not use is left null.
 */
package pl.talrirel.mkmparking.core.data.api.parkings.models.request;

import pl.talrirel.mkmparking.core.util.DurationTime;

public class StartParkingRequestData {
    private String vehicleId;
    private int zoneId;
    private int modeId;
    /**
     * These are boxed Integer rather than int so that price and time can hold null when the mode
     * does not use them.
     */
    private Integer price;
    private Integer time;
    private int force;

    private StartParkingRequestData(String vehicleId, int zoneId, int modeId, Integer price, Integer time, int force) {
        this.vehicleId = vehicleId;
        this.zoneId = zoneId;
        this.modeId = modeId;
        this.price = price;
        this.time = time;
        this.force = force;
    }

    public static StartParkingRequestData newStartStop(String vehicleId, int zoneId, boolean isForce) {
        return new StartParkingRequestData(vehicleId, zoneId, 1, null, null, isForce ? 1 : 0);
    }

    public static StartParkingRequestData newForTime(String vehicleId, int zoneId, DurationTime time, boolean isForce) {
        return new StartParkingRequestData(vehicleId, zoneId, 2, null, (int) time.asSeconds(), isForce ? 1 : 0);
    }

    public static StartParkingRequestData newForAmount(String vehicleId, int zoneId, int price, boolean isForce) {
        return new StartParkingRequestData(vehicleId, zoneId, 3, price, null, isForce ? 1 : 0);
    }
}
