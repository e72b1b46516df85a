package com.evrerex.app.activities;

import android.view.View;

/**
 * Holds one offer's product, price, currency and title, fixed at construction. The click hands
 * them to confirmPurchase without a further lookup.
 */
public final class BuyQuotaActionListener implements View.OnClickListener {

    public final BuyQuotaActivity activity;
    public final String productId;
    public final double price;
    public final String currency;

    public final String title;

    public BuyQuotaActionListener(BuyQuotaActivity activity, String productId, double price, String currency, String title) {
        this.activity = activity;
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        BuyQuotaActivity.invokeConfirmPurchase(this.activity, this.productId, this.price, this.currency, this.title, view);
    }
}
