/*
 * Turns the summary screen's user events into view commands and runs the stop-parking request for
 * the vehicle it was built with. Navigation and the stop button act on the view at once. Stopping
 * happens only after the dialog is confirmed, and the outcome decides between showing the summary
 * and closing, or showing the error. Prolonging closes this screen and opens the start screen.
 */
package pl.talrirel.mkmparking.parking.feature.parking.stopParking.ui;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.StopParkingRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.StopParkingResponseData;
import pl.talrirel.mkmparking.core.rx.SimpleSingleObserver;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.domain.usecase.StopParkingUseCase;

public class ParkingSummaryPresenter extends ParkingSummaryContract.Presenter
{
    private final StopParkingUseCase stopParkingUseCase;
    /**
     * The vehicle whose parking is stopped, supplied through the module the activity builds from
     * its intent.
     */
    private final Vehicle vehicle;

    @Inject
    public ParkingSummaryPresenter(StopParkingUseCase stopParkingUseCase, Vehicle vehicle)
    {
        this.stopParkingUseCase = stopParkingUseCase;
        this.vehicle = vehicle;
    }

    @Override
    public void navigationOnClick()
    {
        executeViewCommand(ParkingSummaryContract.View::closeScreen);
    }

    @Override
    public void onStopParkingButtonClick()
    {
        // Only shows the prompt; the request waits for onConfirmStopParking.
        executeViewCommand(ParkingSummaryContract.View::showStopParkingPromptDialog);
    }

    @Override
    public void onConfirmStopParking()
    {
        stopParking();
    }

    @Override
    public void onProlongParkingButtonClick()
    {
        // closeScreen calls finish, which returns normally, so openStartParkingScreen still runs
        // from the same activity.
        executeViewCommand(view -> {
            view.closeScreen();
            view.openStartParkingScreen();
        });
    }

    private void stopParking()
    {
        // The request carries only the vehicle id. A successful stop shows its summary and closes
        // the screen; a failed request or another status shows an error and keeps it open.
        stopParkingUseCase.execute(new StopParkingRequestData(vehicle.getId()), new SimpleSingleObserver<StopParkingResponseData>(this)
        {
            @Override
            public void onError(Throwable e)
            {
                // Any failure of the request shows the same error as a non-OK status.
                executeViewCommand(ParkingSummaryContract.View::showCannotStopParkingError);
            }

            @Override
            public void onSuccess(StopParkingResponseData stopParkingResponseData)
            {
                if (stopParkingResponseData.getStatus() == BasicResponse.Status.STATUS_OK)
                {
                    // The summary is shown before closing, so the toast is built from this
                    // activity.
                    executeViewCommand(view -> {
                        view.showParkingStopped(stopParkingResponseData.getData());
                        view.closeScreen();
                    });
                }
                else
                {
                    executeViewCommand(ParkingSummaryContract.View::showCannotStopParkingError);
                }
            }
        });
    }

}
