/*
 * Routes OffersActivity clicks by selector: 0 opens payment, 1 cancels the offer, 2 finishes the
 * screen and any other value reloads offers. None of these methods receives the clicked view.
 */
package com.evrerex.app.activities;

import android.view.View;

public final class OffersClickListener implements View.OnClickListener {
    
    public final int selector;
    public final OffersActivity activity;

    public OffersClickListener(OffersActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0: {
                this.activity.openPayment();
                return;
            }
            case 1: {
                this.activity.cancelOffer();
                return;
            }
            case 2: {
                this.activity.finish();
                return;
            }
            // Negative selectors and selectors above 2 all reload.
            default: {
                this.activity.loadOffers();
                return;
            }
        }
    }
}
