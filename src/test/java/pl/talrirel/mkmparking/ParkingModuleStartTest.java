/*
 * Checks that the parking vehicles list, pointed at an address where nothing answers, shows its
 * title and then its load-error layout with a retry button. The app is initialised and given a
 * token before the activity is built, because both are read through ParkingApp's component.
 */
package pl.talrirel.mkmparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui.ParkingVehiclesListActivity;

@RunWith(RobolectricTestRunner.class)
public class ParkingModuleStartTest {

    @Test
    public void vehiclesListShowsErrorLayoutWhenServerIsDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // nothing listens on port 1
        ParkingApp.init(app, "http://127.0.0.1:1/api/", false, R.color.colorPrimary, null, null);
        // The token's value does not matter here, since no request ever reaches a server.
        ParkingApp.getApp().getAppComponent().getAppPreferences().setUserToken("token");

        ParkingVehiclesListActivity activity = Robolectric.buildActivity(ParkingVehiclesListActivity.class,
                ParkingVehiclesListActivity.createVehiclesWithParkingListIntent(app)).setup().get();
        assertEquals(app.getString(R.string.parking_vehicles_list_title), activity.getTitle().toString());

        View error = activity.findViewById(R.id.cannot_load_vehicles_error_layout);
        // The error is not on screen when setup() returns, so the main looper is idled every 20 ms
        // for up to 10 seconds. If the deadline passes first, the assertion below fails instead of
        // the test hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!error.isShown() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(error.isShown());
        assertTrue(activity.findViewById(R.id.try_again_button).isShown());
    }
}
