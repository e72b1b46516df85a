/*
 * Maps SessionsActivity buttons by selector: 0 finishes, 1 and 2 call pickDate with true and
 * false, 3 clears the dates and any other value forces a refresh. None of the branches passes the
 * clicked view on.
 */
package com.evrerex.app.activities;

import android.view.View;

public final class SessionsClickListener implements View.OnClickListener {

    public final int selector;
    public final SessionsActivity activity;

    public SessionsClickListener(SessionsActivity activity, int selector) {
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
            case 1: {
                this.activity.pickDate(true);
                return;
            }
            case 2: {
                this.activity.pickDate(false);
                return;
            }
            case 3: {
                this.activity.clearDates();
                return;
            }
            // Negative selectors and selectors above 3 all refresh.
            default: {
                this.activity.forceRefresh();
            }
        }
    }
}
