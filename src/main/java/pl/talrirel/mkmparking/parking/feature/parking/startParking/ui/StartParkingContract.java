/*
 * Defines the two sides of the start-parking screen. View lists the display calls the presenter
 * makes on the activity, and Presenter lists the user actions the activity forwards. Presenter is
 * an abstract class whose abstract methods are package-private, so implementations must live in
 * this package.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui;

import java.util.List;

import pl.talrirel.mkmparking.core.data.api.parkings.models.ParkingZone;
import pl.talrirel.mkmparking.core.ui.BasePresenter;
import pl.talrirel.mkmparking.core.ui.BaseView;
import pl.talrirel.mkmparking.core.util.DurationTime;

public interface StartParkingContract {

  interface View extends BaseView<Presenter> {
    void closeScreen();

    void showAvailableParkingZones(List<ParkingZone> parkingZones);

    void showErrorWhenLoadingZones();

    void showLoading();

    void hideLoading();

    void showSelectParkingZoneDialog();

    /**
     * The amount is in hundredths; the activity shows it with two decimals.
     */
    void showParkingCountDialog(DurationTime durationTime, int finalAmountInCents);

    void showPaymentScreen(int amountInGrosz, int transactionId, String description);

    void showErrorWhenCalculatingParkPrice();

    void showErrorWhenStartingParking();

    void showStartingParkingInfo();

    void hideStartingParkingIndicator();

    void closeParkingCountDialog();

    void showParamsExceedsMessageWithConfirmButton(String exceedsMessage);
  }

  abstract class Presenter extends BasePresenter<View> {
    abstract void navigationOnClick();
    abstract void loadParkingZones();
    abstract void onSelectedParkingZoneClick();
    /**
     * Both start paths take the same arguments, and cents and selectedTime may be null. The flag
     * is true only after the user confirmed an exceeded-params message.
     */
    abstract void onStartParkingButtonClick(String vehicleId, int parkingZoneId, int parkingModeId, Integer cents, DurationTime selectedTime, boolean shouldConfirmExceededParam);
    abstract void onPayClick(String vehicleId, int parkingZoneId, int parkingModeId, Integer cents, DurationTime selectedTime, boolean shouldConfirmExceededParam);
  }
}
