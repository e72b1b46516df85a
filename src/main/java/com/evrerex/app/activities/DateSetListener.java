/*
 * Forwards a picked date to one of four activity handlers chosen by the selector, together with
 * the isFrom flag fixed at construction. month is passed on exactly as DatePicker reports it, so
 * each handler gets the platform's zero-based month value.
 */
package com.evrerex.app.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Date picker callback shared by four activities. isFrom is passed through unchanged for the
 * handler to interpret.
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final BaseActivity activity;
    public final boolean isFrom;

    public final int selector;

    /**
     * activity must match the selector: 0 needs EventsActivity, 1 InvoicesActivity, 2 MainActivity
     * and anything else SessionsActivity. Any other pairing makes the cast in onDateSet throw.
     */
    public DateSetListener(BaseActivity activity, boolean isFrom, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.isFrom = isFrom;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        switch (selector) {
            case 0: {
                ((EventsActivity)this.activity).datePicked(this.isFrom, view, year, month, dayOfMonth);
                return;
            }
            case 1: {
                ((InvoicesActivity)this.activity).onDatePicked(this.isFrom, view, year, month, dayOfMonth);
                return;
            }
            case 2: {
                ((MainActivity)this.activity).onInvDateSet(this.isFrom, view, year, month, dayOfMonth);
                return;
            }
            default: {

                ((SessionsActivity)this.activity).onDatePicked(this.isFrom, view, year, month, dayOfMonth);
            }
        }
    }
}
