/*
 * Deletes a vehicle by passing the request data to the vehicle repository and handing back its
 * Single of the basic response; the scheduler provider is passed on to the UseCase base class.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase;

import com.google.common.base.Preconditions;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.request.DeleteVehicleRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.domain.repository.VehicleRepository;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class DeleteVehicleUseCase extends UseCase<DeleteVehicleRequestData, BasicResponse> {

    private VehicleRepository vehicleRepository;

    @Inject
    public DeleteVehicleUseCase(SchedulerProvider schedulerProvider, VehicleRepository vehicleRepository) {
        super(schedulerProvider);
        // A null repository fails here with a NullPointerException, not later when the Single is
        // built.
        this.vehicleRepository = Preconditions.checkNotNull(vehicleRepository);
    }

    @Override
    public Single<BasicResponse> createSingle(DeleteVehicleRequestData deleteVehicleRequestData) {
        return vehicleRepository.deleteVehicle(deleteVehicleRequestData);
    }
}
