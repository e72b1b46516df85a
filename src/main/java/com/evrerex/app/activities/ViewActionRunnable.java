/*
 * Runs one deferred action on a single view chosen by the selector. Selectors 0 to 2 attach a
 * shimmer through ShimmerHelper, each with its own fixed three values; 3 calls
 * BaseActivity.invokeResetPulse, 4 MainActivity.fadeOutHint and 5 MainActivity.settleGaugeUp.
 */
package com.evrerex.app.activities;

import android.view.View;

import com.evrerex.app.utils.ShimmerHelper;

public final class ViewActionRunnable implements Runnable {

    public final int selector;
    public final View view;

    /**
     * The argument order is selector then view, the reverse of the activity-based runnables in
     * this package.
     */
    public ViewActionRunnable(int selector, View view) {
        this.selector = selector;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                // The three shimmer branches differ only in the numbers passed, so changing one
                // affects only views built with that selector.
                ShimmerHelper.attach(this.view, 1700, 3800, 0x55FFFFFF);
                break;
            case 1:
                ShimmerHelper.attach(this.view, 1800, 3600, 0x44FFFFFF);
                break;
            case 2:
                ShimmerHelper.attach(this.view, 1600, 3200, 0x66FFFFFF);
                break;
            case 3:
                BaseActivity.invokeResetPulse(this.view);
                break;
            case 4:
                MainActivity.fadeOutHint(this.view);
                break;
            case 5:
                MainActivity.settleGaugeUp(this.view);
                break;
            // Any selector outside 0 to 5, including negatives, falls through to settleGaugeDown.
            default:
                MainActivity.settleGaugeDown(this.view);
                break;
        }
    }
}
