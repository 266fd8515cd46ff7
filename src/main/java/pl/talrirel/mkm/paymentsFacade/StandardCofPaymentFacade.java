/*
 * Connects the parking module's card-on-file payment contract to CofInAppModule. initCofModule
 * wraps the parking-side callback interface in an adapter and passes it, with the sandbox flag
 * from ConfigManager, to CofInAppModule; startPayment then builds a Payment from the amount, item
 * id, configured merchant id and currency resource and starts the module with the context given to
 * the constructor.
 */
package pl.talrirel.mkm.paymentsFacade;

import android.content.Context;

import pl.talrirel.mkm.R;
import pl.talrirel.mkm.adapters.CofModuleInterfaceForParkingModuleAdapter;
import pl.talrirel.mkm.utils.ConfigManager;
import pl.talrirel.mkmparking.core.payment.cof.CofModuleInterfaceForParkingModule;
import pl.talrirel.mkmparking.core.payment.cof.CofPaymentFacade;
import pl.tallatia.cofinapp.module.api.models.Payment;
import pl.tallatia.cofinapp.module.core.CofInAppModule;

public class StandardCofPaymentFacade implements CofPaymentFacade {

    /**
     * Used both to start the payment module and to read the currency string resource.
     */
    private Context context;

    public StandardCofPaymentFacade(Context context) {
        this.context = context;
    }

    @Override
    public void initCofModule(CofModuleInterfaceForParkingModule cofModuleInterfaceForParkingModule) {

        final CofModuleInterfaceForParkingModuleAdapter moduleAdapter = adapt(cofModuleInterfaceForParkingModule);
        // The sandbox setting comes from ConfigManager at the moment of initialisation, so it
        // should be configured before this call.
        CofInAppModule.initCofModule(ConfigManager.getSandboxEnabled(), 5L, moduleAdapter);
    }

    @Override
    public void startPayment(int itemId, int amount) {
        // Parameter order differs here: createPayment takes the amount first and the item id
        // second.
        Payment payment = createPayment(amount, itemId);
        CofInAppModule.startCofModule(payment, context);

    }

    private Payment createPayment(int amount, int itemId) {
        Payment payment = new Payment();
        // All payment fields are strings; an amount of 250 becomes "250", with no formatting or
        // unit conversion applied.
        payment.setAmount(amount + "");
        payment.setMid(ConfigManager.getCofMid() + "");
        payment.setItemId(String.valueOf(itemId));
        payment.setDescription("");
        // The currency is taken from the app's string resources rather than fixed in code.
        payment.setCurrency(context.getString(R.string.currency));

        return payment;

    }

    /**
     * Wraps the parking-module interface so that CofInAppModule can call back into it through the
     * adapter type it accepts.
     */
    private CofModuleInterfaceForParkingModuleAdapter adapt(CofModuleInterfaceForParkingModule cofModuleInterfaceForParkingModule) {
        return new CofModuleInterfaceForParkingModuleAdapter(cofModuleInterfaceForParkingModule);
    }
}
