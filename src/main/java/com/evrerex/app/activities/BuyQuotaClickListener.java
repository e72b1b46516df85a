/*
 * Sends a BuyQuotaActivity view click to one of two static helpers, passing the clicked view
 * through. Selector 0 goes to invokeBack and every other value goes to invokeRecharge.
 */
package com.evrerex.app.activities;

import android.view.View;

public final class BuyQuotaClickListener implements View.OnClickListener {

    public final int selector;
    public final BuyQuotaActivity activity;

    public BuyQuotaClickListener(BuyQuotaActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0: {
                BuyQuotaActivity.invokeBack(this.activity, view);
                return;
            }
            // Any non-zero selector, negatives included, takes this branch.
            default: {
                BuyQuotaActivity.invokeRecharge(this.activity, view);
            }
        }
    }
}
