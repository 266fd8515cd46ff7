/*
 * Fetches the vehicle list from the vehicle repository as a Single of the response data; the use
 * case takes no real input.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase;

import com.google.common.base.Preconditions;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.response.GetVehiclesResponseData;
import pl.talrirel.mkmparking.core.domain.repository.VehicleRepository;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class GetVehiclesUseCase extends UseCase<Object, GetVehiclesResponseData> {

    private VehicleRepository vehicleRepository;

    @Inject
    public GetVehiclesUseCase(SchedulerProvider schedulerProvider,
                              VehicleRepository vehicleRepository) {
        super(schedulerProvider);
        // Rejects a null repository at construction time.
        this.vehicleRepository = Preconditions.checkNotNull(vehicleRepository);
    }

    @Override
    public Single<GetVehiclesResponseData> createSingle(Object param) {
        // The param is ignored, so any value, null included, leads to the same repository call.
        return vehicleRepository.getVehicles();
    }
}
