/*
 * Dagger subcomponent built from AddEditVehicleModule that injects the presenter into
 * AddEditVehicleActivity.
 */
package pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle;

import dagger.Subcomponent;

@Subcomponent(modules = {AddEditVehicleModule.class})
public interface AddEditVehicleComponent {
    void inject(AddEditVehicleActivity addEditVehicleActivity);
}
