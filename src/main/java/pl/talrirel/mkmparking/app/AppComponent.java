/*
 * Declares the application-wide, singleton-scoped Dagger graph assembled from the app, payment,
 * scheduler, network and preferences modules. Activities that have no graph of their own receive
 * their fields through the inject methods. Each screen-level feature instead obtains a child graph
 * through a plus method that takes its own module, so the child can use every binding made here,
 * such as the shared HTTP client. Bindings marked @Singleton in the listed modules are created
 * once per component instance, which means once per ParkingApp built.
 */
package pl.talrirel.mkmparking.app;

import dagger.Component;

import javax.inject.Singleton;

import pl.talrirel.mkmparking.core.data.api.NetworkModule;
import pl.talrirel.mkmparking.core.payment.module.PaymentModule;
import pl.talrirel.mkmparking.core.preferences.AppPreferences;
import pl.talrirel.mkmparking.core.preferences.AppPreferencesModule;
import pl.talrirel.mkmparking.core.scheduler.SchedulerModule;
import pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui.ParkingVehiclesListActivity;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingComponent;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingModule;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount.StartParkingForAmountComponent;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount.StartParkingForAmountModule;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeComponent;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeModule;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.ParkingSummaryComponent;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.ParkingSummaryModule;
import pl.talrirel.mkmparking.parking.feature.staticContent.ui.TextContentDialogComponent;
import pl.talrirel.mkmparking.parking.feature.staticContent.ui.TextContentDialogModule;
import pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle.AddEditVehicleComponent;
import pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle.AddEditVehicleModule;
import pl.talrirel.mkmparking.payment.ui.PaymentScreenComponent;
import pl.talrirel.mkmparking.payment.ui.PaymentScreenModule;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation.BuySwimmingPoolTicketActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.presentation.PoolsInfoActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation.SwimmingPoolListActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.typeOfSwimmingPool.presentation.TypeOfSwimmingPoolActivity;

@Component(
        modules = {
                AppModule.class,
                PaymentModule.class,
                SchedulerModule.class,
                NetworkModule.class,
                AppPreferencesModule.class
        }
)
@Singleton
public interface AppComponent {

    // Member-injection entry point: Dagger fills the injectable fields of the passed activity from
    // this graph. The activity must call the matching method itself, and its fields stay unset
    // until it does.
    void inject(SwimmingPoolListActivity swimmingPoolListActivity);

    void inject(BuySwimmingPoolTicketActivity buySwimmingPoolTicketActivity);

    void inject(TypeOfSwimmingPoolActivity typeOfSwimmingPoolActivity);

    void inject(PoolsInfoActivity poolsInfoActivity);

    void inject(ParkingVehiclesListActivity parkingVehiclesListActivity);

    // Each plus method returns a child component configured with the module instance passed in. A
    // fresh child is made on every call, so its bindings live only as long as the caller keeps
    // that child.
    StartParkingComponent plus(StartParkingModule module);

    StartParkingForAmountComponent plus(StartParkingForAmountModule module);

    StartParkingForTimeComponent plus(StartParkingForTimeModule module);

    ParkingSummaryComponent plus(ParkingSummaryModule module);

    TextContentDialogComponent plus(TextContentDialogModule module);

    AddEditVehicleComponent plus(AddEditVehicleModule module);

    PaymentScreenComponent plus(PaymentScreenModule module);

    // Provision method that hands AppPreferences from this graph to code that is not itself
    // injected.
    AppPreferences getAppPreferences();
}
