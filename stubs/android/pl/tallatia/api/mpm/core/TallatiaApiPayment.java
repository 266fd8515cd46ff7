/*
 * Stand-in for the maker's Masterpass in-app payment library (pl.tallatia.api.mpm.core.TallatiaApiPayment),
 * which no package registry serves. Its payment screen makes no payment and returns RESULT_CANCELED:
 * the purchase stays unpaid.
 */
package pl.tallatia.api.mpm.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class TallatiaApiPayment {

    private final Context context;
    private final String merchantName;
    private final ArrayList<TallatiaApiProduct> products;

    public TallatiaApiPayment(Context context, boolean sandbox, int partnerId, String merchantName, String paymentType,
                              String paymentChannel, ArrayList<TallatiaApiProduct> products, Bundle extras, String appName) {
        this.context = context;
        this.merchantName = merchantName;
        this.products = products;
    }

    public Intent getInitializePaymentIntent() {
        int amount = 0;
        for (TallatiaApiProduct product : products) {
            amount += product.getAmount();
        }
        Intent intent = new Intent(context, TallatiaApiPaymentActivity.class);
        intent.putExtra(TallatiaApiPaymentActivity.EXTRA_MERCHANT_NAME, merchantName);
        intent.putExtra(TallatiaApiPaymentActivity.EXTRA_AMOUNT, amount);
        return intent;
    }
}
