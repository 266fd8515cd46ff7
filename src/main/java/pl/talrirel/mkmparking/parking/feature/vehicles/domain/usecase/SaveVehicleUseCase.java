/*
 * Saves a vehicle by handing the save request data to the vehicle repository and returning the
 * repository's Single of the save response unchanged.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase;

import com.google.common.base.Preconditions;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.request.SaveVehicleRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.SaveVehicleResponseData;
import pl.talrirel.mkmparking.core.domain.repository.VehicleRepository;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.preferences.AppPreferences;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class SaveVehicleUseCase extends UseCase<SaveVehicleRequestData, SaveVehicleResponseData> {

    /**
     * Final and set once in the constructor, after a null check that throws before any use case
     * exists.
     */
    private final VehicleRepository vehicleRepository;

    @Inject
    public SaveVehicleUseCase(SchedulerProvider schedulerProvider,
                              VehicleRepository vehicleRepository, AppPreferences appPreferences) {
        super(schedulerProvider);
        this.vehicleRepository = Preconditions.checkNotNull(vehicleRepository);
    }

    @Override
    public Single<SaveVehicleResponseData> createSingle(SaveVehicleRequestData saveVehicleRequestData) {
        // No validation or mapping happens here; whatever the repository emits or fails with
        // reaches the subscriber directly.
        return vehicleRepository.saveVehicle(saveVehicleRequestData);
    }
}
