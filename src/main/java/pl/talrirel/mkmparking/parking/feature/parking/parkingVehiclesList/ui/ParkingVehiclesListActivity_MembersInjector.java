/*
 * Sets the activity's presenter field from a Provider. injectMembers asks the provider for a
 * presenter on each call and passes it to the static injectPresenter, which assigns the
 * package-visible field directly. create wraps a given provider in a new injector.
 */
package pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParkingVehiclesListActivity_MembersInjector implements MembersInjector<ParkingVehiclesListActivity> {
  private final Provider<MainScreenPresenter> presenterProvider;

  public ParkingVehiclesListActivity_MembersInjector(
      Provider<MainScreenPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ParkingVehiclesListActivity> create(
      Provider<MainScreenPresenter> presenterProvider) {
    return new ParkingVehiclesListActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ParkingVehiclesListActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ParkingVehiclesListActivity instance,
      MainScreenPresenter presenter) {
    instance.presenter = presenter;
  }
}
