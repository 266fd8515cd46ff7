/*
 * Declares the parking endpoints as a Retrofit interface. Each method makes one HTTP call to the
 * relative path in its annotation and returns an RxJava Single that emits either the parsed
 * response or an error. The three GET methods take no arguments and read the zones, the modes and
 * the vehicle list. The POST methods send their request object as the body. CountParkRequestData
 * and StartParkingRequestData carry the same fields and are built by matching factories, so one
 * set of arguments can feed both countPark and startParking.
 */
package pl.talrirel.mkmparking.core.data.api.parkings;

import io.reactivex.Single;

import pl.talrirel.mkmparking.core.data.api.parkings.models.request.CountParkRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.DeleteVehicleRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.SaveVehicleRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.StartParkingRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.StopParkingRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.CountParkResponseData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.GetVehiclesResponseData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.ParkingModesResponseData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.ParkingZonesResponse;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.SaveVehicleResponseData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.StartParkingResponseData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.StopParkingResponseData;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ParkingAPI {

    @GET("mkm_parking_zones")
    Single<ParkingZonesResponse> getParkingZones();

    @GET("mkm_parking_modes")
    Single<ParkingModesResponseData> getParkingModes();

    @GET("mkm_vehicles_list")
    Single<GetVehiclesResponseData> getVehicles();

    @POST("mkm_vehicle_save")
    Single<SaveVehicleResponseData> saveVehicle(@Body SaveVehicleRequestData vehicleRequestData);

    /**
     * Unlike the other POSTs, delete returns the generic BasicResponse rather than a type made for
     * this endpoint.
     */
    @POST("mkm_vehicle_delete")
    Single<BasicResponse> deleteVehicle(@Body DeleteVehicleRequestData vehicleRequestData);

    @POST("mkm_count_park")
    Single<CountParkResponseData> countPark(@Body CountParkRequestData requestData);

    @POST("mkm_park")
    Single<StartParkingResponseData> startParking(@Body StartParkingRequestData requestData);

    /**
     * Stopping sends only the vehicle id, with no zone or mode.
     */
    @POST("mkm_exit_park")
    Single<StopParkingResponseData> stopParking(@Body StopParkingRequestData requestData);
}
