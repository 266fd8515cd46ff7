/*
 * A PerPresenter-scoped subcomponent, configured by StartParkingModule, that injects the
 * activity's fields.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui;

import dagger.Subcomponent;

import pl.talrirel.mkmparking.core.scopes.PerPresenter;

@Subcomponent(modules = StartParkingModule.class)
@PerPresenter
public interface StartParkingComponent {
  void inject(StartParkingActivity startParkingActivity);
}
