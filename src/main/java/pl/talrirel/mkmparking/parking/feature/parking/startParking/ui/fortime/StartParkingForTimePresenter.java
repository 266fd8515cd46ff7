/*
 * Turns the hour and minute text the user enters into a parking duration and asks the count-park
 * use case, after a delay, to price it for the injected vehicle and zone. Each new entry first
 * disposes the previous subscription, so a stale result cannot reach the view after a newer entry.
 * Durations that are zero or below the zone's minimal time never reach the use case. Instead the
 * view is told the time is too low. All results reach the view only through executeViewCommand.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.data.api.parkings.models.request.CountParkRequestData;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.CountParkResponseData;
import pl.talrirel.mkmparking.core.ui.ViewCommand;
import pl.talrirel.mkmparking.core.util.DurationTime;
import pl.talrirel.mkmparking.parking.feature.parking.countPark.domain.usecase.CountParkUseCase;

public class StartParkingForTimePresenter extends StartParkingForTimeContract.Presenter {
    /**
     * Passed as the delay argument of executeDelayed. A new entry arriving before the result
     * disposes the pending subscription, so quick typing leaves only the last entry's result.
     */
    public static final int COUNT_PARK_DELAY_AFTER_ENTER = 500;

    private final CountParkUseCase countParkUseCase;

    private final Vehicle vehicle;
    private final ParkingZone parkingZone;

    /**
     * Handle of the latest count-park subscription. It is set in onSubscribe and is null before
     * the first request.
     */
    private Disposable countParkDisposable;

    @Inject
    public StartParkingForTimePresenter(CountParkUseCase countParkUseCase,
                                 Vehicle vehicle, ParkingZone parkingZone) {
        this.countParkUseCase = countParkUseCase;
        this.vehicle = vehicle;
        this.parkingZone = parkingZone;
    }

    @Override
    public void onTimeEntered(String hourAsString, String minuteAsString, boolean force) {
        // Disposing comes before any checks, so even an entry rejected as too low stops an older
        // pending result from overwriting the view.
        disposeCountParkUseCaseSubscription();

        int hour, minute;

        // Blank or non-numeric text counts as 0. For example, hour "" and minute "30" give 0 h 30
        // min.
        try {
            hour = Integer.parseInt(hourAsString);
        } catch (NumberFormatException e) {
            hour = 0;
        }

        try {
            minute = Integer.parseInt(minuteAsString);
        } catch (NumberFormatException e) {
            minute = 0;
        }

        DurationTime durationTime = new DurationTime(hour, minute, 0L);

        // The minimal time is compared against seconds. For example, a minimal time of 900 and an
        // entry of 0 h 10 min give 600 < 900, so the view is told the time is too low.
        if (durationTime.isZero() || durationTime.asSeconds() < parkingZone.getMinimalTime()) {
            executeViewCommand(new ViewCommand<StartParkingForTimeContract.View>() {
                @Override
                public void executeOn(StartParkingForTimeContract.View view) {
                    view.onEnteredTimeIsTooLow();
                }
            });
            return;
        }

        countParkUseCase.executeDelayed(
                CountParkRequestData.newForTime(
                    vehicle.getId(),
                    parkingZone.getId(),
                    durationTime,
                    force
                ),
                new SingleObserver<CountParkResponseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that the next onTimeEntered can dispose this subscription.
                        countParkDisposable = d;
                    }

                    @Override
                    public void onSuccess(final CountParkResponseData countParkResponseData) {
                        executeViewCommand(new ViewCommand<StartParkingForTimeContract.View>() {
                            @Override
                            public void executeOn(StartParkingForTimeContract.View view) {
                                // Only STATUS_OK shows a duration and price, and both come from
                                // the response rather than from the entry. Any other status shows
                                // the cannot-calculate message.
                                switch (countParkResponseData.getStatus()) {
                                    case STATUS_OK:
                                        view.changeTimeAndPrice(
                                            countParkResponseData.getData().getDurationTime(),
                                            countParkResponseData.getData().amount
                                        );
                                        break;
                                    default:
                                        view.showCannotCalculateMessage();
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request ends in the same message as a non-OK status.
                        executeViewCommand(new ViewCommand<StartParkingForTimeContract.View>() {
                            @Override
                            public void executeOn(StartParkingForTimeContract.View view) {
                                view.showCannotCalculateMessage();
                            }
                        });
                    }
                },
                COUNT_PARK_DELAY_AFTER_ENTER
        );
    }

    /**
     * The field is cleared only when the handle was still live. A handle that is already disposed
     * stays in the field until the next onSubscribe replaces it.
     */
    private void disposeCountParkUseCaseSubscription() {
        if(countParkDisposable != null && !countParkDisposable.isDisposed()) {
            countParkDisposable.dispose();
            countParkDisposable = null;
        }
    }
}
