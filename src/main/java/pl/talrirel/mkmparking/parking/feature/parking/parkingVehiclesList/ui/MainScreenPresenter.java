/*
 * Drives the vehicle list screen. On each view attach it requests the parking modes and then the
 * vehicles, showing them together only when both return STATUS_OK. The isLoading flag drops new
 * load requests while one is running. Park-mode clicks open the parking summary instead when the
 * vehicle already has parking data. Deletion goes through DeleteVehicleUseCase, and a success
 * reloads only the vehicles with the cached modes. Every view interaction goes through
 * executeViewCommand from BasePresenter.
 */
package pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui;

import com.google.common.base.Preconditions;

import java.util.List;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingMode;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.DeleteVehicleRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.GetVehiclesResponseData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.ParkingModesResponseData;
import pl.talrirel.mkmparking.core.rx.SimpleSingleObserver;
import pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.domain.usecase.GetParkingModesUseCase;
import pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase.DeleteVehicleUseCase;
import pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase.GetVehiclesUseCase;

public class MainScreenPresenter extends MainScreenContract.Presenter {

    private final GetVehiclesUseCase getVehiclesUseCase;
    private final DeleteVehicleUseCase deleteVehicleUseCase;
    private GetParkingModesUseCase getParkingModesUseCase;

    /**
     * This is set only when a modes response returns STATUS_OK, and loadVehicles passes it to
     * showVehicles, so it stays null until the first such response.
     */
    private List<ParkingMode> availableParkingModes;

    /**
     * The flag is true from the start of loadParkingModesAndVehicles until a request fails, a
     * status is not OK, the vehicles response arrives, or the view detaches.
     */
    private boolean isLoading;

    @Inject
    public MainScreenPresenter(GetParkingModesUseCase getParkingModesUseCase, DeleteVehicleUseCase deleteVehicleUseCase, GetVehiclesUseCase getVehiclesUseCase) {
        this.getParkingModesUseCase = Preconditions.checkNotNull(getParkingModesUseCase);
        this.deleteVehicleUseCase = deleteVehicleUseCase;
        this.getVehiclesUseCase = Preconditions.checkNotNull(getVehiclesUseCase);
    }

    @Override
    protected void onViewAttached(MainScreenContract.View view) {
        super.onViewAttached(view);
        // Every attach, including a reattach, starts a fresh load.
        loadParkingModesAndVehicles();
    }

    @Override
    protected void onViewDetached() {
        super.onViewDetached();
        // Detaching disposes a running load, whose callbacks then never clear the flag.
        isLoading = false;
    }

    private void loadParkingModesAndVehicles() {
        // Repeated refresh or tryLoadAgain calls during a load are ignored. For example, two quick
        // taps on refresh produce one pair of requests.
        if (isLoading) {
            return;
        }

        isLoading = true;
        executeViewCommand(MainScreenContract.View::showLoading);

        // The modes are fetched first because the vehicle list is only displayed together with
        // them.
        this.getParkingModesUseCase.execute(new SimpleSingleObserver<ParkingModesResponseData>(this) {
            @Override
            public void onSuccess(ParkingModesResponseData backendResponse) {
                switch (backendResponse.getStatus()) {
                    case STATUS_OK:
                        availableParkingModes = backendResponse.getParkingModes();
                        // isLoading stays true here, and the loadVehicles callbacks clear it.
                        loadVehicles();

                        break;
                    default:
                        executeViewCommand(MainScreenContract.View::showCannotLoadVehiclesError);
                        // On a non-OK modes status the vehicles are never requested, so the flag
                        // is cleared at this point.
                        isLoading = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                executeViewCommand(MainScreenContract.View::showCannotLoadVehiclesError);
            }
        });
    }

    private void loadVehicles() {
        this.getVehiclesUseCase.execute(new SimpleSingleObserver<GetVehiclesResponseData>(this) {
            @Override
            public void onSuccess(GetVehiclesResponseData backendResponse) {
                switch (backendResponse.getStatus()) {
                    case STATUS_OK:
                        List<Vehicle> vehicles = backendResponse.getVehicles();
                        executeViewCommand(view -> view.showVehicles(availableParkingModes, vehicles));
                        break;
                    default:
                        executeViewCommand(MainScreenContract.View::showCannotLoadVehiclesError);
                }
                // The flag is cleared on both branches. This also happens when loadVehicles is
                // called from removeVehicle, which does not set the flag.
                isLoading = false;
            }

            @Override
            public void onError(Throwable t) {
                executeViewCommand(MainScreenContract.View::showCannotLoadVehiclesError);
                isLoading = false;
            }
        });
    }

    @Override
    public void navigationOnClick() {
        executeViewCommand(MainScreenContract.View::closeScreen);
    }

    @Override
    public void tryLoadAgain() {
        loadParkingModesAndVehicles();
    }

    @Override
    public void refresh() {
        loadParkingModesAndVehicles();
    }

    @Override
    public void onAddVehicleClick() {
        executeViewCommand(MainScreenContract.View::openNewVehicleScreen);
    }

    @Override
    public void onEditVehicleClick(Vehicle vehicle) {
        executeViewCommand(view -> view.openEditVehicleScreen(vehicle));
    }

    @Override
    public void removeVehicleIconClick(Vehicle vehicle) {
        executeViewCommand(view -> view.showRemoveVehiclePrompt(vehicle));
    }

    @Override
    public void removeVehicle(Vehicle vehicle) {
        // The request carries only the vehicle's id, and the Vehicle itself is captured for the
        // view messages.
        this.deleteVehicleUseCase.execute(new DeleteVehicleRequestData(vehicle.getId()), new SimpleSingleObserver<BasicResponse>(this) {
            @Override
            public void onSuccess(BasicResponse basicResponse) {
                switch (basicResponse.getStatus()) {
                    case STATUS_OK:
                        // The list is reloaded with the cached modes, and the info message is sent
                        // right away without waiting for the reload to finish.
                        loadVehicles();
                        executeViewCommand(view -> view.showVehicleHasBeenRemovedInfoMessage(vehicle));
                        break;
                    default:
                        executeViewCommand(view -> view.showCannotRemoveVehicleError(vehicle));
                }
            }

            @Override
            public void onError(Throwable t) {
                executeViewCommand(view -> view.showCannotRemoveVehicleError(vehicle));
            }
        });

    }

    @Override
    public void onParkStartStopButtonClick(Vehicle vehicle) {
        // The three park buttons share this check, which returns true when it has already opened
        // the summary.
        if (!openParkingSummaryIfParked(vehicle)) {
            executeViewCommand(view -> view.openParkStartStopScreen(vehicle));
        }
    }

    @Override
    public void onParkForTimeButtonClick(Vehicle vehicle) {
        if (!openParkingSummaryIfParked(vehicle)) {
            executeViewCommand(view -> view.openParkForTimeScreen(vehicle));
        }
    }

    @Override
    public void onParkForAmountButtonClick(Vehicle vehicle) {
        if (!openParkingSummaryIfParked(vehicle)) {
            executeViewCommand(view -> view.openParkForAmountScreen(vehicle));
        }
    }

    /**
     * A parked vehicle's mode button opens its parking summary instead of a new parking.
     */
    private boolean openParkingSummaryIfParked(Vehicle vehicle) {
        // Null parking data means the vehicle is not parked, so the caller opens its own park
        // screen.
        if (vehicle.getParkingData() == null) {
            return false;
        }
        executeViewCommand(view -> view.openParkingSummaryScreen(vehicle));
        return true;
    }
}
