/*
 * Stand-in for the payment screen of the maker's Masterpass in-app payment library
 * (pl.tallatia.api.mpm.*), which no package registry serves. It shows the amount and makes no
 * payment: it always returns RESULT_CANCELED, so the purchase stays unpaid.
 */
package pl.tallatia.api.mpm.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class TallatiaApiPaymentActivity extends Activity {

    static final String EXTRA_MERCHANT_NAME = "pl.tallatia.api.mpm.MERCHANT_NAME";
    static final String EXTRA_AMOUNT = "pl.tallatia.api.mpm.AMOUNT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        int amount = getIntent().getIntExtra(EXTRA_AMOUNT, 0);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView details = new TextView(this);
        details.setTextSize(18);
        details.setText(String.format(Locale.US, "Masterpass\n\n%s\n%d,%02d PLN\n\n"
                        + "Płatność Masterpass nie jest dostępna. Transakcja pozostaje nieopłacona.",
                getIntent().getStringExtra(EXTRA_MERCHANT_NAME), amount / 100, amount % 100));
        layout.addView(details);

        Button close = new Button(this);
        close.setText("Wróć");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }
}
