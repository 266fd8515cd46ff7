/*
 * Runs Przelewy24 direct transfers for the parking module. getStartTransferIntent turns a
 * Transaction into TransactionParams (merchant id, CRC and server URL from ConfigManager, user
 * e-mail from UserPreferences, fixed PLN/PL/pl settings) and returns an intent for the library's
 * TransferActivity. The caller starts that activity and passes its result intent back to
 * onTransactionResult, which reports to the listener either onP24Finished or onError.
 */
package pl.talrirel.mkm.paymentsFacade;

import android.content.Context;
import android.content.Intent;

import pl.talrirel.mkm.BuildConfig;
import pl.talrirel.mkm.utils.ConfigManager;
import pl.talrirel.mkm.utils.user.UserPreferences;
import pl.talrirel.mkmparking.core.payment.model.Transaction;
import pl.talrirel.mkmparking.core.payment.p24.P24PaymentFacade;
import pl.talrirel.mkmparking.core.payment.p24.TransactionResultListener;
import pl.przelewy24.p24lib.transfer.TransferActivity;
import pl.przelewy24.p24lib.transfer.TransferResult;
import pl.przelewy24.p24lib.transfer.direct.TransactionParams;
import pl.przelewy24.p24lib.transfer.direct.TrnDirectParams;

public class StandardP24PaymentFacade implements P24PaymentFacade {

    /**
     * Currency, country and language are fixed for every transaction built here.
     */
    private static final String CURRENCY_KEY = "PLN";
    private static final String LANGUAGE_KEY = "pl";
    private static final String COUNTRY_KEY = "PL";
    /**
     * Supplies the stored user e-mail and is the context for the TransferActivity intent.
     */
    private final Context context;

    public StandardP24PaymentFacade(Context context) {
        this.context = context;
    }

    /**
     * Generate p24 transaction parameters.
     *
     * @param description  - Transaction description.
     * @param internalTrId - Transaction id used as the p24 session id.
     * @param amount       - Amount of transaction.
     * @return - Transaction params.
     */
    private TransactionParams getTransactionParams(String description, int internalTrId, int amount) {

        // The internal transaction id is used as the session id, so id 42 is sent as "42"; the
        // status callback is the configured server URL with "api_przelewy24/mkmCallback" appended,
        // so that URL needs its trailing separator.
        return new TransactionParams.Builder()
                .merchantId(ConfigManager.getP24MerchantId())
                .crc(ConfigManager.getP24Crc())
                .sessionId(String.valueOf(internalTrId))
                .amount(amount)
                .currency(CURRENCY_KEY)
                .description(description)
                .email(UserPreferences.getUserEmail(context))
                .country(COUNTRY_KEY)
                .language(LANGUAGE_KEY)
                .urlStatus(ConfigManager.getServerUrl() + "api_przelewy24/mkmCallback")
                .build();
    }

    @Override
    public Intent getStartTransferIntent(Transaction transaction) {

        // Sandbox mode follows the build's IS_TEST_ENV flag, not the ConfigManager setting used by
        // the card-on-file facade.
        TrnDirectParams params = TrnDirectParams.create(getTransactionParams(transaction.getDescription(), transaction.getTransactionId(), transaction.getAmount()))
                .setSandbox(BuildConfig.IS_TEST_ENV);

        // The intent is only built here; starting it and forwarding the result to
        // onTransactionResult is up to the caller.
        return TransferActivity.getIntentForTrnDirect(context, params);

    }

    @Override
    public void onTransactionResult(Intent intent, TransactionResultListener listener) {

        getTransactionResult(intent, listener);
    }


    private void getTransactionResult(Intent data, TransactionResultListener listener) {
        // A null result intent is reported as onError(null), so listeners must accept a null error
        // code.
        if (data != null) {
            TransferResult transferResult = (TransferResult) TransferActivity.parseResult(data);
            // On failure the library's error code is passed through unchanged to the listener.
            if (transferResult.isSuccess()) {
                listener.onP24Finished();
            } else {
                listener.onError(transferResult.getErrorCode());
            }
        } else {
            listener.onError(null);
        }
    }

}
