/*
 * Stand-in for the maker's card-on-file module entry point (pl.tallatia.cofinapp.module.core.CofInAppModule),
 * which no package registry serves. startCofModule opens the module's card screen (cards kept by
 * this stand-in: list, add, delete); no payment is ever made, and leaving the screen answers
 * onPaymentFailure.
 */
package pl.tallatia.cofinapp.module.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import pl.tallatia.cofinapp.module.api.models.Payment;

public class CofInAppModule {

    /**
     * Listener given by the last initCofModule; the card screen answers it when it is left.
     */
    static CofModuleInterface cofModuleInterface;
    /**
     * Payment handed to the last startCofModule, shown by the card screen.
     */
    static Payment payment;

    public static void initCofModule(boolean sandbox, long sessionTime, CofModuleInterface listener) {
        cofModuleInterface = listener;
    }

    /**
     * The in-app part pays nothing in this stand-in, so it keeps nothing.
     */
    public static void initInAppModule(boolean sandbox, long sessionTime, InAppModuleInterface listener, boolean pairing, Context context) {
    }

    public static void startCofModule(Payment payment, Context context) {
        CofInAppModule.payment = payment;
        Intent intent = new Intent(context, CofModuleActivity.class);
        // The parking module starts it with the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
