/*
 * Click listener for UbiquitiActivity: mode 0 finishes the activity, and any other mode calls
 * loadData on it to fetch again.
 */
package com.evrerex.app.activities;

import android.view.View;

public final class UbiquitiClickListener implements View.OnClickListener {

    public final int mode;
    public final UbiquitiActivity activity;

    public UbiquitiClickListener(UbiquitiActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                this.activity.finish();
                break;
            }
            default: {
                this.activity.loadData();
                break;
            }
        }
    }
}
