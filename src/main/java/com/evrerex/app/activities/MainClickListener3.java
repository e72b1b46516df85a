/*
 * Routes a click to MainActivity: action 0 goes through the static voucher-scan dispatcher, and
 * any other action calls onCaptureVoucherClicked directly.
 */
package com.evrerex.app.activities;

import android.view.View;

public final class MainClickListener3 implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainClickListener3(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MainActivity.dispatchVoucherScanClick(this.activity, view);
                return;
            // Every value other than 0 lands here, so a new action needs its own case above.
            default:
                this.activity.onCaptureVoucherClicked(view);
                return;
        }
    }
}
