package com.evrerex.app.activities;

import android.view.View;

/**
 * Runnable that applies one of several static view actions to the stored view. The selector picks
 * the action, so one class serves every posted view callback.
 */
public final class ViewActionRunnable implements Runnable {

    public final int selector;
    public final View view;

    public ViewActionRunnable(int selector, View view) {
        this.selector = selector;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                MainActivity$4.attachTertiaryShimmer(this.view);
                break;
            case 1:
                MainActivity$4.attachSecondaryShimmer(this.view);
                break;
            case 2:
                MainActivity$4.attachPrimaryShimmer(this.view);
                break;
            case 3:
                BaseActivity.pulseReset(this.view);
                break;
            case 4:
                MainActivity.runDeferredViewUpdate(this.view);
                break;
            case 5:
                MainActivity.runDeferredViewReveal(this.view);
                break;
            // Any selector outside 0 to 5, including negatives, falls through to the reset.
            default:
                MainActivity.runDeferredViewReset(this.view);
                break;
        }
    }
}
