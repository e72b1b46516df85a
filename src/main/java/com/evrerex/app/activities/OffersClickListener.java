package com.evrerex.app.activities;

import android.view.View;

/**
 * Click listener for OffersActivity buttons, routed by selector.
 */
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
                OffersActivity.openPayment(this.activity, view);
                return;
            }
            case 1: {
                OffersActivity.requestCancel(this.activity, view);
                return;
            }
            case 2: {
                OffersActivity.closeScreen(this.activity, view);
                return;
            }
            // Any selector outside 0 to 2 reloads the offers, so a wrong selector reloads instead
            // of failing.
            default: {
                OffersActivity.reloadOffers(this.activity, view);
                return;
            }
        }
    }
}
