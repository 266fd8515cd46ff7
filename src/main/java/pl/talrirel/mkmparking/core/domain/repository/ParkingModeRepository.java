/*
 * Repository for parking modes and parking zones that forwards each call to the injected
 * ParkingAPI and returns its Single unchanged. It adds no caching, mapping or error handling.
 */
package pl.talrirel.mkmparking.core.domain.repository;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.ParkingAPI;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.ParkingModesResponseData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.ParkingZonesResponse;

public class ParkingModeRepository {

    /**
     * This field is not null-checked on construction, so a null api surfaces as a
     * NullPointerException only on the first call.
     */
    private ParkingAPI api;

    @Inject
    public ParkingModeRepository(final ParkingAPI api) {
        this.api = api;
    }

    public Single<ParkingModesResponseData> getParkingModes() {
        return api.getParkingModes();
    }

    public Single<ParkingZonesResponse> getParkingZones() {
        return api.getParkingZones();
    }
}
