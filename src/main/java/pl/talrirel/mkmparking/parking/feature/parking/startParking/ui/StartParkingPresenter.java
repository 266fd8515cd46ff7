/*
 * Runs the start-parking screen. The first attach loads the parking zones, and the start and pay
 * actions price or start a parking through three use cases. A start click builds a count request
 * for the chosen mode. Mode 1 shows the computed duration and price in a dialog, while other modes
 * send the same arguments as a start request once the price check passes. A successful start
 * closes the count dialog and opens the payment screen with the returned transaction. Every answer
 * reaches the view through executeViewCommand according to its status, and isFirstResume is the
 * only state kept between calls.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.request.CountParkRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.StartParkingRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.CountParkResponseData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.ParkingZonesResponse;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.StartParkingResponseData;
import pl.talrirel.mkmparking.core.payment.model.Transaction;
import pl.talrirel.mkmparking.core.rx.SimpleSingleObserver;
import pl.talrirel.mkmparking.core.util.DurationTime;
import pl.talrirel.mkmparking.parking.feature.parking.countPark.domain.usecase.CountParkUseCase;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.domain.usecase.GetParkingZonesUseCase;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.domain.usecase.StartParkingUseCase;

public class StartParkingPresenter extends StartParkingContract.Presenter {

    private final GetParkingZonesUseCase getParkingZonesUseCase;
    private final CountParkUseCase countParkUseCase;
    private final StartParkingUseCase startParkingUseCase;

    /**
     * Stays true until the first zones request has finished, so a later attach to the same
     * presenter does not fetch them again.
     */
    private boolean isFirstResume;

    @Inject
    public StartParkingPresenter(GetParkingZonesUseCase getParkingZonesUseCase,
                                 CountParkUseCase countParkUseCase,
                                 StartParkingUseCase startParkingUseCase) {
        this.getParkingZonesUseCase = getParkingZonesUseCase;
        this.countParkUseCase = countParkUseCase;
        this.startParkingUseCase = startParkingUseCase;

        // Starting as true makes the first attach after construction load the zones.
        isFirstResume = true;
    }

    @Override
    protected void onViewAttached(StartParkingContract.View view) {
        // The base hook runs before the zones load issues any view command.
        super.onViewAttached(view);

        loadParkingZonesIfFirstResume();
    }

    /**
     * The flag is cleared when the request finishes, so a load disposed on pause is made again on
     * the next attach, while a failed load is not.
     */
    private void loadParkingZonesIfFirstResume() {
        if (!isFirstResume) {
            return;
        }
        loadParkingZones();
    }

    @Override
    public void loadParkingZones() {
        // The loading indicator shown here is hidden in both callbacks, before the result is
        // examined.
        executeViewCommand(StartParkingContract.View::showLoading);

        getParkingZonesUseCase.execute(new SimpleSingleObserver<ParkingZonesResponse>(this) {
            @Override
            public void onSuccess(final ParkingZonesResponse response) {
                // Any finished response clears the flag, even one with a non-OK status.
                // loadParkingZones itself does not check the flag, so calling it directly always
                // sends a new request.
                isFirstResume = false;
                executeViewCommand(view -> {
                    view.hideLoading();
                    // Only STATUS_OK shows the zones; any other status gets the same error as a
                    // failed call.
                    switch (response.getStatus()) {
                        case STATUS_OK:
                            view.showAvailableParkingZones(response.getZones());
                            break;
                        default:
                            view.showErrorWhenLoadingZones();
                            break;
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                isFirstResume = false;
                executeViewCommand(view -> {
                    view.hideLoading();
                    view.showErrorWhenLoadingZones();
                });
            }
        });
    }

    @Override
    public void navigationOnClick() {
        executeViewCommand(StartParkingContract.View::closeScreen);
    }

    @Override
    public void onSelectedParkingZoneClick() {
        executeViewCommand(StartParkingContract.View::showSelectParkingZoneDialog);

    }

    // modeId: 1 - start/stop, 2 - for time, 3 - for amount
    @Override
    public void onStartParkingButtonClick(String vehicleId,
                                          int zoneId,
                                          int modeId,
                                          Integer amount,
                                          DurationTime time,
                                          boolean shouldPurchaseAll) {
        // Only mode 1 shows the computed price in a dialog first. Every other value takes the
        // second path, where an unknown one such as 4 throws in prepareCountParkRequestData before
        // any request is sent.
        if (modeId == 1) {
            countParkAndDisplayDialog(vehicleId, zoneId, modeId, amount, time, shouldPurchaseAll);
        } else {
            countParkAndStartParkingAndOpenPaymentScreen(vehicleId, zoneId, modeId, amount, time, shouldPurchaseAll);
        }
    }

    /**
     * Picks the CountParkRequestData factory by mode and passes only the field that mode uses:
     * start/stop sends neither amount nor time, mode 3 sends the amount and mode 2 sends the time.
     * For example, modeId 2 with a time set and a null amount builds newForTime, while modeId 4
     * throws RuntimeException with the message "Incorrect modeId = 4".
     */
    private CountParkRequestData prepareCountParkRequestData(String vehicleId,
                                                             int zoneId,
                                                             int modeId,
                                                             Integer amount,
                                                             DurationTime time,
                                                             boolean shouldPurchaseAll) {
        CountParkRequestData countParkRequestData;
        if (modeId == 1) {
            countParkRequestData = CountParkRequestData.newStartStop(vehicleId, zoneId, shouldPurchaseAll);
        } else if (modeId == 3) {
            countParkRequestData = CountParkRequestData.newForAmount(vehicleId, zoneId, amount, shouldPurchaseAll);
        } else if (modeId == 2) {
            countParkRequestData = CountParkRequestData.newForTime(vehicleId, zoneId, time, shouldPurchaseAll);
        } else {
            throw new RuntimeException("Incorrect modeId = " + modeId);
        }
        return countParkRequestData;
    }

    private void countParkAndDisplayDialog(String vehicleId,
                                           int zoneId,
                                           int modeId,
                                           Integer amount,
                                           DurationTime time,
                                           boolean shouldPurchaseAll) {
        // The request is built before execute, so an unknown mode throws here to the caller
        // instead of reaching onError.
        countParkUseCase.execute(prepareCountParkRequestData(vehicleId, zoneId, modeId, amount, time, shouldPurchaseAll), new SimpleSingleObserver<CountParkResponseData>(this) {
            @Override
            public void onSuccess(CountParkResponseData response) {

                // Read before the status check but used only on STATUS_OK, where it supplies the
                // duration and the amount shown in the dialog.
                CountParkResponseData.Data data = response.getData();

                executeViewCommand(view -> {
                    switch (response.getStatus()) {
                        case STATUS_OK:
                            view.showParkingCountDialog(data.getDurationTime(), data.amount);
                            break;
                        default:
                            view.showErrorWhenCalculatingParkPrice();
                            break;
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                executeViewCommand(view -> {
                    view.showErrorWhenCalculatingParkPrice();
                });
            }
        });
    }

    /**
     * Uses the price request only as a check: its result is not shown, and on STATUS_OK the same
     * arguments go on to startParkingAndOpenPaymentScreen. A non-OK status or a failed call shows
     * the price error and starts nothing.
     */
    private void countParkAndStartParkingAndOpenPaymentScreen(String vehicleId,
                                                              int zoneId,
                                                              int modeId,
                                                              Integer amount,
                                                              DurationTime time,
                                                              boolean shouldPurchaseAll) {
        countParkUseCase.execute(prepareCountParkRequestData(vehicleId, zoneId, modeId, amount, time, shouldPurchaseAll), new SimpleSingleObserver<CountParkResponseData>(this) {
            @Override
            public void onSuccess(CountParkResponseData response) {
                response.getData();
                executeViewCommand(view -> {
                    switch (response.getStatus()) {
                        case STATUS_OK:
                            startParkingAndOpenPaymentScreen(vehicleId, zoneId, modeId, amount, time, shouldPurchaseAll);
                            break;
                        default:
                            view.showErrorWhenCalculatingParkPrice();
                            break;
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                executeViewCommand(view -> {
                    view.showErrorWhenCalculatingParkPrice();
                });
            }
        });
    }

    /**
     * Starts parking straight away with no new price check; the last flag is passed as the force
     * argument of the start request.
     */
    @Override
    public void onPayClick(String vehicleId,
                           int zoneId,
                           int modeId,
                           Integer amount,
                           DurationTime duration,
                           boolean force) {
        startParkingAndOpenPaymentScreen(vehicleId, zoneId, modeId, amount, duration, force);
    }

    /**
     * Uses the same mode numbers as prepareCountParkRequestData and builds the matching
     * StartParkingRequestData variant. Mode 1 sends neither amount nor duration, and any unknown
     * mode throws RuntimeException.
     */
    private StartParkingRequestData prepareStartParkingRequestData(String vehicleId, int zoneId, int modeId, Integer amount, DurationTime duration, boolean force) {
        StartParkingRequestData startParkingRequestData;
        if (modeId == 1) {
            startParkingRequestData = StartParkingRequestData.newStartStop(vehicleId, zoneId, force);
        } else if (modeId == 3) {
            startParkingRequestData = StartParkingRequestData.newForAmount(vehicleId, zoneId, amount, force);
        } else if (modeId == 2) {
            startParkingRequestData = StartParkingRequestData.newForTime(vehicleId, zoneId, duration, force);
        } else {
            throw new RuntimeException("Incorrect modeId = " + modeId);
        }
        return startParkingRequestData;
    }

    private void startParkingAndOpenPaymentScreen(String vehicleId, int zoneId, int modeId, Integer amount, DurationTime duration, boolean force) {
        // Shown before the request is built and sent, and hidden first thing in both callbacks.
        executeViewCommand(StartParkingContract.View::showStartingParkingInfo);
        startParkingUseCase.execute(prepareStartParkingRequestData(vehicleId, zoneId, modeId, amount, duration, force), new SimpleSingleObserver<StartParkingResponseData>(this) {
            @Override
            public void onSuccess(StartParkingResponseData response) {
                executeViewCommand(view -> {
                    view.hideStartingParkingIndicator();
                    switch (response.getStatus()) {
                        case STATUS_OK:
                            final Transaction transaction = response.getTransaction();
                            // Runs on every successful start, whether or not the start came from
                            // the count dialog.
                            view.closeParkingCountDialog();
                            view.showPaymentScreen(
                                    transaction.getAmount(),
                                    transaction.getTransactionId(),
                                    transaction.getDescription()
                            );
                            break;
                        // This is the only non-OK status not treated as a failure: the server's
                        // message is shown together with a confirm button instead of the generic
                        // error.
                        case STATUS_PARKING_PARAMS_EXCEEDS_TODAY_PAID_PERIOD:
                            view.showParamsExceedsMessageWithConfirmButton(response.getMessage());
                            break;
                        default:
                            // Any other status, like a failed call, ends in the generic start
                            // error.
                            view.showErrorWhenStartingParking();
                            break;
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                executeViewCommand(view -> {
                    view.hideStartingParkingIndicator();
                    view.showErrorWhenStartingParking();
                });
            }
        });
    }

}
