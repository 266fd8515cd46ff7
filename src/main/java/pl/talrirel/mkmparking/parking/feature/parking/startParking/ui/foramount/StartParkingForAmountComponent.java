/*
 * Dagger subcomponent whose single inject method fills StartParkingForAmountFragment's
 * dependencies, using bindings from StartParkingForAmountModule.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import dagger.Subcomponent;

@Subcomponent(modules = StartParkingForAmountModule.class)
public interface StartParkingForAmountComponent {

    void inject(StartParkingForAmountFragment fragment);

}
