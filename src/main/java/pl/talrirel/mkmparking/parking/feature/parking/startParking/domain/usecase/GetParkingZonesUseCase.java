/*
 * Use case that fetches the list of parking zones from ParkingModeRepository as a single
 * asynchronous result; it needs no input, so its input type is Object.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.domain.usecase;

import com.google.common.base.Preconditions;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.response.ParkingZonesResponse;
import pl.talrirel.mkmparking.core.domain.repository.ParkingModeRepository;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class GetParkingZonesUseCase extends UseCase<Object, ParkingZonesResponse> {

    private final ParkingModeRepository parkingModeRepository;

    @Inject
    public GetParkingZonesUseCase(final SchedulerProvider schedulerProvider,
                                  final ParkingModeRepository parkingModeRepository) {

        super(schedulerProvider);
        // A missing repository fails here with NullPointerException at construction, rather than
        // at the first request.
        this.parkingModeRepository = Preconditions.checkNotNull(parkingModeRepository);
    }

    @Override
    public Single<ParkingZonesResponse> createSingle(final Object nothing) {
        return parkingModeRepository.getParkingZones();
    }
}
