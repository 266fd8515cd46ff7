/*
 * Vehicle repository that saves, lists and deletes vehicles by forwarding each request to the
 * injected ParkingAPI and returning the API's Single untouched. It does no validation of the
 * request data and keeps no state besides the API.
 */
package pl.talrirel.mkmparking.core.domain.repository;

import com.google.common.base.Preconditions;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.ParkingAPI;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.DeleteVehicleRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.SaveVehicleRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.GetVehiclesResponseData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.SaveVehicleResponseData;

public class VehicleRepository {

    private ParkingAPI api;

    @Inject
    public VehicleRepository(final ParkingAPI api) {
        // A null api is rejected at construction with a NullPointerException from Guava's
        // checkNotNull.
        this.api = Preconditions.checkNotNull(api);
    }

    public Single<SaveVehicleResponseData> saveVehicle(final SaveVehicleRequestData data) {
        return api.saveVehicle(data);
    }

    public Single<GetVehiclesResponseData> getVehicles() {
        return api.getVehicles();
    }

    /**
     * Deletion reports only the plain BasicResponse status, with no vehicle data returned.
     */
    public Single<BasicResponse> deleteVehicle(final DeleteVehicleRequestData data) {
        return api.deleteVehicle(data);
    }
}
