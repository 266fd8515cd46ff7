/*
 * Fills the activity's presenter field from a provider. injectMembers takes one presenter from the
 * provider on each call and writes it through injectStartParkingPresenter, which can also be
 * called directly with an existing presenter.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StartParkingActivity_MembersInjector implements MembersInjector<StartParkingActivity> {
  private final Provider<StartParkingContract.Presenter> startParkingPresenterProvider;

  public StartParkingActivity_MembersInjector(
      Provider<StartParkingContract.Presenter> startParkingPresenterProvider) {
    this.startParkingPresenterProvider = startParkingPresenterProvider;
  }

  public static MembersInjector<StartParkingActivity> create(
      Provider<StartParkingContract.Presenter> startParkingPresenterProvider) {
    return new StartParkingActivity_MembersInjector(startParkingPresenterProvider);
  }

  @Override
  public void injectMembers(StartParkingActivity instance) {
    injectStartParkingPresenter(instance, startParkingPresenterProvider.get());
  }

  public static void injectStartParkingPresenter(StartParkingActivity instance,
      StartParkingContract.Presenter startParkingPresenter) {
    // This assignment from another class is why the activity's field cannot be private.
    instance.startParkingPresenter = startParkingPresenter;
  }
}
