/*
 * Declares the Dagger subcomponent that uses the bindings in StartParkingForTimeModule to fill the
 * injected fields of a StartParkingForTimeFragment.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime;

import dagger.Subcomponent;

@Subcomponent(
        modules = StartParkingForTimeModule.class
)
public interface StartParkingForTimeComponent {

    void inject(StartParkingForTimeFragment fragment);
}
