package com.evrerex.app.activities;

import android.view.View;

/**
 * Click listener for EventsActivity's back, date range, clear and refresh buttons.
 */
public final class EventsClickListener implements View.OnClickListener {

    public final int selector;
    public final EventsActivity activity;

    public EventsClickListener(EventsActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0: {
                EventsActivity.backClicked(this.activity, view);
                return;
            }
            case 1: {
                EventsActivity.dateFromClicked(this.activity, view);
                return;
            }
            case 2: {
                EventsActivity.dateToClicked(this.activity, view);
                return;
            }
            case 3: {
                EventsActivity.clearDatesClicked(this.activity, view);
                return;
            }
            // Selectors 4 and up, and negatives, refresh. A new button needs its own case placed
            // before the default.
            default: {
                EventsActivity.refreshClicked(this.activity, view);
                return;
            }
        }
    }
}
