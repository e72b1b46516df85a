/*
 * Lets one View.OnClickListener class serve three TicketDetailActivity buttons. Each instance
 * holds the activity and a fixed selector, and onClick passes the activity and the clicked view to
 * the matching static handler. Any selector other than 0 or 1 reaches onReopenClick.
 */
package com.evrerex.app.activities;

import android.view.View;

/**
 * Routes TicketDetailActivity clicks by selector: 0 -> onBackClick, 1 -> onSendClick, else -> onReopenClick.
 */
public final class TicketClickListener implements View.OnClickListener {
    public final int selector;
    public final TicketDetailActivity activity;

    public TicketClickListener(final TicketDetailActivity activity, final int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.selector) {
            case 0 -> TicketDetailActivity.onBackClick(activity, v);
            case 1 -> TicketDetailActivity.onSendClick(activity, v);
            default -> TicketDetailActivity.onReopenClick(activity, v);
        }
    }
}
