/*
 * Sends each InvoicesActivity toolbar click to one activity method by selector: 0 closes, 1 calls
 * pickFromDate, 2 calls pickToDate, 3 resets the dates and every other value reloads invoices.
 * Unlike the Events and Sessions listeners, each call receives the clicked view.
 */
package com.evrerex.app.activities;

import android.view.View;

public final class InvoicesClickListener implements View.OnClickListener {

    public final int selector;
    public final InvoicesActivity activity;

    public InvoicesClickListener(InvoicesActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }


    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0: {
                this.activity.closeScreen(view);
                return;
            }
            case 1: {
                this.activity.pickFromDate(view);
                return;
            }
            case 2: {
                this.activity.pickToDate(view);
                return;
            }
            case 3: {
                this.activity.resetDates(view);
                return;
            }
            default: {

                this.activity.reloadInvoices(view);
            }
        }
    }
}
