package com.evrerex.app.activities;

import android.view.View;

/**
 * Click listener for every PaymentActivity button, routed by selectors 0 to 8 plus a default.
 */
public final class PaymentClickListener implements View.OnClickListener {

    public final int selector;

    public final PaymentActivity activity;

    public PaymentClickListener(PaymentActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Selectors 3 to 5 switch the online, card and wallet tabs; the other selectors are
        // one-off actions.
        switch (selector) {
            case 0: {
                PaymentActivity.onCardQrClick(this.activity, view);
                return;
            }
            case 1: {
                PaymentActivity.onCameraCaptureClick(this.activity, view);
                return;
            }
            case 2: {
                PaymentActivity.onBackClick(this.activity, view);
                return;
            }
            case 3: {
                PaymentActivity.onTabOnlineClick(this.activity, view);
                return;
            }
            case 4: {
                PaymentActivity.onTabCardClick(this.activity, view);
                return;
            }
            case 5: {
                PaymentActivity.onTabWalletClick(this.activity, view);
                return;
            }
            case 6: {
                PaymentActivity.onPayClick(this.activity, view);
                return;
            }
            case 7: {
                PaymentActivity.onVerifyClick(this.activity, view);
                return;
            }
            case 8: {
                PaymentActivity.onActivateCardClick(this.activity, view);
                return;
            }
            // Any selector outside 0 to 8 sends the transaction, so a wrong selector triggers a
            // send rather than doing nothing.
            default: {
                PaymentActivity.onSendTransClick(this.activity, view);
            }
        }
    }
}
