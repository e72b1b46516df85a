/*
 * Handles the two SpeedTestActivity buttons: selector 0 finishes the activity and any other value
 * calls runTest. The clicked view is not used.
 */
package com.evrerex.app.activities;

import android.view.View;

public final class SpeedTestClickListener implements View.OnClickListener {

    public final SpeedTestActivity activity;
    public final int selector;

    public SpeedTestClickListener(SpeedTestActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0: {
                this.activity.finish();
                return;
            }
            default: {

                this.activity.runTest();
            }
        }
    }
}
