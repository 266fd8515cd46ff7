/*
 * Loads the available parking modes from ParkingModeRepository as a Single. The input type is
 * Object and createSingle ignores its argument, so any value, null included, produces the same
 * repository call. The SchedulerProvider is passed to the UseCase base.
 */
package pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.domain.usecase;

import com.google.common.base.Preconditions;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.response.ParkingModesResponseData;
import pl.talrirel.mkmparking.core.domain.repository.ParkingModeRepository;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class GetParkingModesUseCase extends UseCase<Object, ParkingModesResponseData> {

    private final ParkingModeRepository parkingModeRepository;

    @Inject
    public GetParkingModesUseCase(SchedulerProvider schedulerProvider, ParkingModeRepository parkingModeRepository) {
        super(schedulerProvider);

        // Guava's checkNotNull throws a NullPointerException at construction if the repository is
        // missing, rather than failing later when createSingle runs.
        this.parkingModeRepository = Preconditions.checkNotNull(parkingModeRepository);
    }

    @Override
    public Single<ParkingModesResponseData> createSingle(Object nothing) {
        return this.parkingModeRepository.getParkingModes();
    }

}
