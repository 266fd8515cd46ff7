/*
 * Builds and holds the one AppComponent used by the library. A host calls init with the API
 * address, a dev flag, a theme colour and the two payment facades. Later code reaches the graph
 * through getApp().getAppComponent().
 */
package pl.talrirel.mkmparking.app;

import android.app.Application;

import pl.talrirel.mkmparking.core.data.api.NetworkModule;
import pl.talrirel.mkmparking.core.payment.cof.CofPaymentFacade;
import pl.talrirel.mkmparking.core.payment.cof.CofProxyModule;
import pl.talrirel.mkmparking.core.payment.p24.P24PaymentFacade;
import pl.talrirel.mkmparking.core.payment.p24.P24ProxyModule;

public class ParkingApp extends Application {

    /**
     * Set only by init, so getApp returns null until init has run. A second init replaces the
     * instance, and with it the whole graph and its singletons.
     */
    private static ParkingApp instance;

    private final AppComponent appComponent;

    public static void init(Application context,
                            String apiURL,
                            boolean isDev,
                            int themeColorId,
                            CofPaymentFacade cofPaymentFacade,
                            P24PaymentFacade p24PaymentFacade) {
        instance = new ParkingApp(context, apiURL, isDev, themeColorId, cofPaymentFacade, p24PaymentFacade);
    }

    public static ParkingApp getApp() {
        return instance;
    }

    public ParkingApp(Application context,
                                  String apiURL,
                                  boolean isDev,
                                  int themeColorId,
                                  CofPaymentFacade cofPaymentFacade,
                                  P24PaymentFacade p24PaymentFacade) {
        super();

        // AppModule and NetworkModule have no no-argument constructors, so they must be passed
        // here or build() fails. isDev becomes the network logging switch, and the two proxy
        // modules carry the host's payment facades into the graph.
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(context, themeColorId))
                .networkModule(new NetworkModule(apiURL, isDev))
                .cofProxyModule(new CofProxyModule(cofPaymentFacade))
                .p24ProxyModule(new P24ProxyModule(p24PaymentFacade))
                .build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
