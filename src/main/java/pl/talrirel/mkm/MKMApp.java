/*
 * Keeps a static reference to the application for code that has no context and initialises the
 * parking module with the API address, logging flag, primary colour and both payment facades.
 */
package pl.talrirel.mkm;

import android.app.Application;
import android.content.Context;

import pl.talrirel.mkm.paymentsFacade.StandardCofPaymentFacade;
import pl.talrirel.mkm.paymentsFacade.StandardP24PaymentFacade;
import pl.talrirel.mkm.utils.ConfigManager;
import pl.talrirel.mkmparking.app.ParkingApp;

/**
 * The application: keeps its context for code without one and starts the parking module.
 */
public class MKMApp extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before ParkingApp.init, so getContext is usable from then on; before onCreate it
        // returns null.
        context = this;
        ParkingApp.init(this, ConfigManager.getApiUrl(), BuildConfig.LOGGING_ENABLED, R.color.colorPrimary,
                new StandardCofPaymentFacade(this), new StandardP24PaymentFacade(this));
    }
}
