/*
 * Use case that starts a parking session: it takes a StartParkingRequestData and returns the reply
 * from ParkingAPI.startParking as a Single.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.domain.usecase;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.ParkingAPI;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.StartParkingRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.StartParkingResponseData;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.preferences.AppPreferences;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class StartParkingUseCase extends UseCase<StartParkingRequestData, StartParkingResponseData> {

    /**
     * Set once, in the constructor.
     */
    private ParkingAPI parkingAPI;

    @Inject
    public StartParkingUseCase(final SchedulerProvider schedulerProvider,
                               final ParkingAPI parkingAPI,
                               final AppPreferences appPreferences) {

        super(schedulerProvider);
        this.parkingAPI = parkingAPI;
    }

    @Override
    public Single<StartParkingResponseData> createSingle(final StartParkingRequestData parkingRequestData) {
        return parkingAPI.startParking(parkingRequestData);
    }
}
