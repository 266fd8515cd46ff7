/*
 * Stops a vehicle's parking by turning a stop request into the parking API's Single. The base
 * UseCase receives the scheduler provider and wraps createSingle, and ParkingSummaryPresenter runs
 * it through execute with an observer.
 */
package pl.talrirel.mkmparking.parking.feature.parking.stopParking.domain.usecase;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.ParkingAPI;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.StopParkingRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.StopParkingResponseData;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class StopParkingUseCase extends UseCase<StopParkingRequestData, StopParkingResponseData>
{
    private ParkingAPI parkingAPI;

    @Inject
    public StopParkingUseCase(SchedulerProvider schedulerProvider, ParkingAPI parkingAPI)
    {
        // The scheduler provider goes to the base class; this class keeps only the API.
        super(schedulerProvider);
        this.parkingAPI = parkingAPI;
    }

    @Override
    public Single<StopParkingResponseData> createSingle(StopParkingRequestData stopParkingRequestData)
    {
        return parkingAPI.stopParking(stopParkingRequestData);
    }
}
