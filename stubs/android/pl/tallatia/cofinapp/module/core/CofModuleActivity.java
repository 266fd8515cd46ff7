/*
 * Stand-in for the screen of the maker's card-on-file module (pl.tallatia.cofinapp.module.*), which
 * no package registry serves. It shows the amount and the card list (CardsListFragment, run by the
 * committed CardsListFragmentPresenter). No payment is made: leaving it answers onPaymentFailure.
 */
package pl.tallatia.cofinapp.module.core;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.Locale;

import pl.tallatia.cofinapp.module.R;
import pl.tallatia.cofinapp.module.ui.cardListFragment.CardsListFragment;

public class CofModuleActivity extends AppCompatActivity {

    private boolean answered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cof_module_activity);

        TextView amount = (TextView) findViewById(R.id.cof_payment_amount);
        if (CofInAppModule.payment != null) {
            // The amount is handed over in grosz as text: "250" is shown as 2,50.
            int grosz = Integer.parseInt(CofInAppModule.payment.getAmount());
            amount.setText(getString(R.string.cof_payment_amount,
                    String.format(Locale.US, "%d,%02d", grosz / 100, grosz % 100), CofInAppModule.payment.getCurrency()));
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.cof_fragment_container, new CardsListFragment(), "cardsList")
                    .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (!answered) {
            answered = true;
            CofInAppModule.payment = null;
            if (CofInAppModule.cofModuleInterface != null) {
                CofInAppModule.cofModuleInterface.onPaymentFailure(getString(R.string.cof_payment_not_made));
            }
        }
    }
}
