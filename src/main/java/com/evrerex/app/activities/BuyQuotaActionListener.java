package com.evrerex.app.activities;

import android.view.View;

/**
 * Holds one package's quota, price, currency and id, fixed at construction. The click hands
 * them to confirmPurchase without a further lookup.
 */
public final class BuyQuotaActionListener implements View.OnClickListener {

    public final BuyQuotaActivity activity;
    public final String quota;
    public final double price;
    public final String currency;

    public final String profId;

    public BuyQuotaActionListener(BuyQuotaActivity activity, String quota, double price, String currency, String profId) {
        this.activity = activity;
        this.quota = quota;
        this.price = price;
        this.currency = currency;
        this.profId = profId;
    }

    @Override
    public final void onClick(View view) {
        BuyQuotaActivity.invokeConfirmPurchase(this.activity, this.quota, this.price, this.currency, this.profId, view);
    }
}
