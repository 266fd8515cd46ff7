/*
 * Drives the add-or-edit vehicle screen: a null Vehicle means a new vehicle is being added, and a
 * non-null one means an existing vehicle is being edited. The constructor fills the view from the
 * vehicle, and user actions arrive as onNavigationClick, saveVehicle, onDeleteIconClick and
 * removeVehicle. Save and delete run through their use cases. Their SimpleSingleObserver callbacks
 * map the response status to view messages and close the screen only on STATUS_OK. Every callback
 * reaches the view through the same final field.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.DeleteVehicleRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.SaveVehicleRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.SaveVehicleResponseData;
import pl.talrirel.mkmparking.core.rx.SimpleSingleObserver;
import pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase.DeleteVehicleUseCase;
import pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase.SaveVehicleUseCase;

public class AddEditVehiclePresenter extends AddEditVehicleContract.Presenter {

    /**
     * Null when adding. Otherwise its id goes into each save request, and a null id is sent when
     * adding.
     */
    private final Vehicle vehicle;
    private final SaveVehicleUseCase saveVehicleUseCase;
    private final DeleteVehicleUseCase deleteVehicleUseCase;
    private final AddEditVehicleContract.View view;

    @Inject
    public AddEditVehiclePresenter(Vehicle vehicle, SaveVehicleUseCase saveVehicleUseCase, DeleteVehicleUseCase deleteVehicleUseCase, AddEditVehicleContract.View view) {
        this.vehicle = vehicle;
        this.saveVehicleUseCase = saveVehicleUseCase;
        this.deleteVehicleUseCase = deleteVehicleUseCase;
        this.view = view;

        // The instruction shows only for a new vehicle. For an existing one, the fields are
        // pre-filled with its name and registration number instead.
        view.setAddVehicleInstructionVisible(vehicle == null);

        if (vehicle != null) {
            view.setVehicleName(vehicle.getName());
            view.setRegistrationNumber(vehicle.getRegistrationNumber());
        }
    }

    @Override
    public void onNavigationClick() {
        view.closeScreen();
    }

    @Override
    public void saveVehicle(String registrationNumber, String name) {
        // hideProcessing runs first in both onSuccess and onError, so each outcome clears the
        // indicator before any message is shown.
        view.showProcessing();
        // The request takes id, name, then registration number, which is a different order from
        // this method's parameters. For example, adding a vehicle sends (null, name,
        // registrationNumber).
        saveVehicleUseCase.execute(new SaveVehicleRequestData(vehicle != null ? vehicle.getId() : null, name, registrationNumber), new SimpleSingleObserver<SaveVehicleResponseData>(this) {
            @Override
            public void onSuccess(SaveVehicleResponseData data) {
                AddEditVehiclePresenter.this.view.hideProcessing();
                switch (data.getStatus()) {
                    case STATUS_OK:
                        AddEditVehiclePresenter.this.view.showVehicleSaveMessage();
                        AddEditVehiclePresenter.this.view.closeScreen();
                        break;
                    case STATUS_ERROR_INVALID_DATA:
                        // Only the first message for each field is shown. The two fields are
                        // checked independently, so errors under both "name" and
                        // "registration_number" mark both inputs. The screen stays open so the
                        // data can be corrected.
                        Map<String, List<String>> validationErrors = data.getValidationErrors();
                        List<String> nameErrors = validationErrors.get("name");
                        if (nameErrors != null && !nameErrors.isEmpty()) {
                            String nameError = nameErrors.get(0);
                            AddEditVehiclePresenter.this.view.showVehicleNameError(nameError);
                        }

                        List<String> registrationNumberErrors = validationErrors.get("registration_number");
                        if (registrationNumberErrors != null && !registrationNumberErrors.isEmpty()) {
                            String registrationNumberError = registrationNumberErrors.get(0);
                            AddEditVehiclePresenter.this.view.showRegistrationNumberError(registrationNumberError);
                        }
                        break;
                    // Reaching the vehicle count limit has its own message, and the screen also
                    // stays open.
                    case STATUS_VEHICLES_COUNT_LIMIT_EXCEEDED:
                        AddEditVehiclePresenter.this.view.showVehiclesCountLimitExceededMessage();
                        break;
                    // Any status not listed above falls back to the generic save error.
                    default:
                        AddEditVehiclePresenter.this.view.showCannotSaveVehicleError();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                AddEditVehiclePresenter.this.view.hideProcessing();
                AddEditVehiclePresenter.this.view.showCannotSaveVehicleError();
            }
        });
    }

    @Override
    public void onDeleteIconClick() {
        // Ignored when adding, because there is no saved vehicle to remove yet.
        if (vehicle != null) {
            view.showRemoveVehicleDialog(vehicle);
        }
    }

    @Override
    public void removeVehicle(final Vehicle vehicle) {
        deleteVehicleUseCase.execute(new DeleteVehicleRequestData(vehicle.getId()), new SimpleSingleObserver<BasicResponse>(this) {
            @Override
            public void onSuccess(BasicResponse response) {
                // Only STATUS_OK counts as removed. Every other status reports failure and leaves
                // the screen open.
                switch (response.getStatus()) {
                    case STATUS_OK:
                        AddEditVehiclePresenter.this.view.showVehicleHasBeenRemovedMessage(vehicle);
                        AddEditVehiclePresenter.this.view.closeScreen();
                        break;
                    default:
                        AddEditVehiclePresenter.this.view.showCannotRemoveVehicleErrorMessage(vehicle);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                AddEditVehiclePresenter.this.view.showCannotRemoveVehicleErrorMessage(vehicle);
            }
        });
    }
}
