/*
 * Stand-in for the Przelewy24 SDK's transfer screen (pl.przelewy24.p24lib.transfer.TransferActivity),
 * which no package registry serves. It shows the transaction and makes no payment: it always
 * returns RESULT_OK with a TransferResult that is not a success and carries an error code, so the
 * app reports an unpaid transfer.
 */
package pl.przelewy24.p24lib.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import pl.przelewy24.p24lib.transfer.direct.TransactionParams;
import pl.przelewy24.p24lib.transfer.direct.TrnDirectParams;

public class TransferActivity extends Activity {

    private static final String EXTRA_PARAMS = "pl.przelewy24.p24lib.transfer.PARAMS";
    private static final String EXTRA_SUCCESS = "pl.przelewy24.p24lib.transfer.SUCCESS";
    private static final String EXTRA_ERROR_CODE = "pl.przelewy24.p24lib.transfer.ERROR_CODE";
    /**
     * Error code of every answer: no Przelewy24 service is reachable from this build.
     */
    private static final String ERROR_CODE_NO_SERVICE = "P24_NOT_AVAILABLE";

    public static Intent getIntentForTrnDirect(Context context, TrnDirectParams params) {
        Intent intent = new Intent(context, TransferActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        return intent;
    }

    public static TransferResult parseResult(Intent data) {
        return new TransferResult(data.getBooleanExtra(EXTRA_SUCCESS, false), data.getStringExtra(EXTRA_ERROR_CODE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer is set at once, so leaving the screen in any way returns it.
        Intent result = new Intent();
        result.putExtra(EXTRA_SUCCESS, false);
        result.putExtra(EXTRA_ERROR_CODE, ERROR_CODE_NO_SERVICE);
        setResult(RESULT_OK, result);

        TransactionParams params = ((TrnDirectParams) getIntent().getSerializableExtra(EXTRA_PARAMS)).getTransactionParams();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView details = new TextView(this);
        details.setTextSize(18);
        details.setText(String.format(Locale.US, "Przelewy24\n\n%s\n%d,%02d %s\n\n"
                        + "Płatność Przelewy24 nie jest dostępna. Transakcja pozostaje nieopłacona.",
                params.getDescription(), params.getAmount() / 100, params.getAmount() % 100, params.getCurrency()));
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
