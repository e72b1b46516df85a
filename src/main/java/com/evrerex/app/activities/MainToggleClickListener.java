/*
 * Forwards a click, together with a boolean fixed at construction, to one of three MainActivity
 * action handlers chosen by kind.
 */
package com.evrerex.app.activities;

import android.view.View;

public final class MainToggleClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Passed unchanged on every click, so buttons that share a handler but need different values
     * require separate listener instances.
     */
    public final boolean state;
    public final MainActivity activity;

    public MainToggleClickListener(MainActivity activity, boolean state, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                activity.onBorrowClick(state, v);
                return;
            case 1:
                activity.onBuyQuotaActionClicked(state, v);
                return;
            // Every kind other than 0 and 1, including negatives, goes to
            // onChangeProfileActionClicked.
            default:
                activity.onChangeProfileActionClicked(state, v);
                return;
        }
    }
}
