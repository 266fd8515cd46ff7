/*
 * Sets the activity's injected presenter field. injectMembers takes a presenter from the provider
 * and hands it to injectPresenter, which assigns the protected field directly.
 */
package pl.talrirel.mkmparking.parking.feature.parking.stopParking.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParkingSummaryActivity_MembersInjector
    implements MembersInjector<ParkingSummaryActivity> {
  private final Provider<ParkingSummaryPresenter> presenterProvider;

  public ParkingSummaryActivity_MembersInjector(
      Provider<ParkingSummaryPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ParkingSummaryActivity> create(
      Provider<ParkingSummaryPresenter> presenterProvider) {
    return new ParkingSummaryActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ParkingSummaryActivity instance) {
    // Each call asks the provider for a presenter.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ParkingSummaryActivity instance, Object presenter) {
    // The Object parameter is cast back to ParkingSummaryPresenter, so passing any other type
    // throws ClassCastException.
    instance.presenter = (ParkingSummaryPresenter) presenter;
  }
}
