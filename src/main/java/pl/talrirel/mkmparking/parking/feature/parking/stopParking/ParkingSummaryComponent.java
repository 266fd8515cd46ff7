/*
 * Subcomponent scoped PerPresenter that injects ParkingSummaryActivity using the bindings from
 * ParkingSummaryModule.
 */
package pl.talrirel.mkmparking.parking.feature.parking.stopParking;

import dagger.Subcomponent;

import pl.talrirel.mkmparking.core.scopes.PerPresenter;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.ui.ParkingSummaryActivity;

@Subcomponent(modules = { ParkingSummaryModule.class })
@PerPresenter
public interface ParkingSummaryComponent {
    void inject(final ParkingSummaryActivity activity);
}
