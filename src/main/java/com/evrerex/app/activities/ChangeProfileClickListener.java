/*
 * Handles two ChangeProfileActivity buttons: selector 0 finishes the activity and any other value
 * calls loadData. Neither branch uses the clicked view.
 */
package com.evrerex.app.activities;

import android.view.View;

public final class ChangeProfileClickListener implements View.OnClickListener {
    
    public final int selector;
    public final ChangeProfileActivity activity;

    public ChangeProfileClickListener(ChangeProfileActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (selector) {
            case 0: {
                this.activity.finish();
                return;
            }
            default: {
                this.activity.loadData();
            }
        }

    }
}
