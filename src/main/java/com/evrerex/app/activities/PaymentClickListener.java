/*
 * Maps PaymentActivity buttons to their actions through one selector. Selectors 0 and 1 pass the
 * clicked view to the card QR and camera capture handlers; all the other branches ignore it.
 */
package com.evrerex.app.activities;

import android.view.View;

public final class PaymentClickListener implements View.OnClickListener {

    public final int selector;

    public final PaymentActivity activity;

    public PaymentClickListener(PaymentActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0: {
                this.activity.onCardQrClick(view);
                return;
            }
            case 1: {
                this.activity.onCameraCaptureClick(view);
                return;
            }
            case 2: {
                this.activity.handleBack();
                return;
            }
            // Selectors 3, 4 and 5 pick tabs 0, 1 and 2, so the tab index is the selector minus 3.
            // For example, selector 4 gives switchTab(1).
            case 3: {
                this.activity.switchTab(0);
                return;
            }
            case 4: {
                this.activity.switchTab(1);
                return;
            }
            case 5: {
                this.activity.switchTab(2);
                return;
            }
            case 6: {
                this.activity.processPayment();
                return;
            }
            case 7: {
                this.activity.verifyPayment();
                return;
            }
            case 8: {
                this.activity.activateCard();
                return;
            }
            // Selectors 9 and above, and negatives, all call sendTransaction, so an unexpected
            // selector triggers a send rather than doing nothing.
            default: {
                this.activity.sendTransaction();
            }
        }
    }
}
