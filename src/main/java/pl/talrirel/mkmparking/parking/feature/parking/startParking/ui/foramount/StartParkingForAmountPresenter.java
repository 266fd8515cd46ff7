/*
 * Turns a typed zloty amount into a parking time by asking a count use case for the chosen vehicle
 * and zone. Every new entry cancels the previous pending request, and the new request runs after a
 * delay, so fast typing ends in one count for the last text. Amounts that are unparsable, not
 * positive or under the zone minimum are reported as too low without any request. Results and
 * errors reach the view only through executeViewCommand.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.CountParkRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.CountParkResponseData;
import pl.talrirel.mkmparking.parking.feature.parking.countPark.domain.usecase.CountParkUseCase;

public class StartParkingForAmountPresenter extends StartParkingForAmountContract.Presenter {
    /**
     * The delay passed to executeDelayed, in the units that call uses.
     */
    public static final int COUNT_PARK_DELAY_AFTER_ENTER = 500;
    private final CountParkUseCase countParkUseCase;
    private final Vehicle vehicle;
    private final ParkingZone parkingZone;
    /**
     * Set in onSubscribe so that the next entry can cancel a request that is still pending or in
     * flight.
     */
    private Disposable countParkDisposable;

    @Inject
    public StartParkingForAmountPresenter(CountParkUseCase countParkUseCase, Vehicle vehicle, ParkingZone parkingZone) {
        this.countParkUseCase = countParkUseCase;
        this.vehicle = vehicle;
        this.parkingZone = parkingZone;
    }

    /**
     * Cancelling comes first, so a reply for older text can never overwrite the view after newer
     * input. Unparsable text, including an empty string, leaves the amount at 0 and so takes the
     * too-low path.
     */
    @Override
    public void onAmountEntered(final String amount, final boolean forceFreeParking) {
        disposeCountParkUseCaseSubscription();
        float amountInPln = 0;
        try {
            amountInPln = Float.parseFloat(amount.replace(",", "."));
        } catch (NumberFormatException e) {
        }
        // Example: "2,50" gives 2.5, which becomes 250 grosze. Rounding keeps "2,10" at 210.
        int amountInGrosz = Math.round(amountInPln * 100);
        // For an int, the first test means zero or less. With a minimal price of 200, "1,50" gives
        // 150 and is rejected.
        if (amountInGrosz < 0.01 || amountInGrosz < parkingZone.getMinimalPrice()) {
            executeViewCommand(StartParkingForAmountContract.View::onEnteredAmountIsTooLow);
            return;
        }
        // The amount is sent in grosze. forceFreeParking is passed through as given, and the
        // fragment always passes false.
        countParkUseCase.executeDelayed(CountParkRequestData.newForAmount(vehicle.getId(), parkingZone.getId(), amountInGrosz, forceFreeParking),
                new SingleObserver<CountParkResponseData>() {
                    @Override
                    public void onSubscribe(final Disposable disposable) {
                        countParkDisposable = disposable;
                    }

                    @Override
                    public void onSuccess(final CountParkResponseData responseData) {
                        // On STATUS_OK the view gets the time and the amount from the response,
                        // not the typed amount. Any other status shows the same retry dialog as a
                        // failure.
                        executeViewCommand(view -> {
                            switch (responseData.getStatus()) {
                                case STATUS_OK:
                                    view.changeTimeAndPrice(responseData.getData().getDurationTime(), responseData.getData().amount);
                                    break;
                                default:
                                    view.showCannotCalculateMessage();
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable error) {
                        executeViewCommand(StartParkingForAmountContract.View::showCannotCalculateMessage);
                    }
                }, COUNT_PARK_DELAY_AFTER_ENTER);
    }

    private void disposeCountParkUseCaseSubscription() {
        if (countParkDisposable != null && !countParkDisposable.isDisposed()) {
            countParkDisposable.dispose();
            countParkDisposable = null;
        }
    }
}
