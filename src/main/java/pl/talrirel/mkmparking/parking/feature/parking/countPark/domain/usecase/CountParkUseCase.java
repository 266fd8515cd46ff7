/*
 * A use case that posts a count-park request through ParkingAPI and returns the response as a
 * Single. The constructor hands the SchedulerProvider to the UseCase base, and createSingle only
 * supplies the API call, adding no mapping or error handling.
 */
package pl.talrirel.mkmparking.parking.feature.parking.countPark.domain.usecase;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.ParkingAPI;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.CountParkRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.CountParkResponseData;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class CountParkUseCase extends UseCase<CountParkRequestData, CountParkResponseData> {

    private ParkingAPI parkingAPI;

    @Inject
    public CountParkUseCase(SchedulerProvider schedulerProvider, ParkingAPI parkingAPI) {
        super(schedulerProvider);
        this.parkingAPI = parkingAPI;
    }

    @Override
    public Single<CountParkResponseData> createSingle(CountParkRequestData countParkRequestData) {
        // The request is passed through unchanged, and any failure reaches subscribers as an error
        // of the returned Single.
        return parkingAPI.countPark(countParkRequestData);
    }
}
