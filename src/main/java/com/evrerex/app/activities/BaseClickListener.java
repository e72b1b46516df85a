/*
 * Forwards a view click to an InvoicesActivity or MainActivity handler, along with two values
 * captured at construction. The selector decides the activity cast and how first and second are
 * cast: Strings for the two pay handlers, TextViews for the clear handler.
 */
package com.evrerex.app.activities;

import android.view.View;
import android.widget.TextView;

public final class BaseClickListener implements View.OnClickListener {

    public final int selector;
    public final BaseActivity activity;
    public final Object first;

    public final Object second;

    /**
     * activity must be the subclass that the selector expects, because the casts in onClick are
     * only checked when the click happens.
     */
    public BaseClickListener(BaseActivity activity, Object first, Object second, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.first = first;
        this.second = second;
    }
    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0: {
                ((InvoicesActivity) this.activity).payInvoice((String) this.first, (String) this.second);
                return;
            }
            case 1: {
                ((MainActivity)this.activity).onInvClearClick((TextView) this.first, (TextView) this.second, view);
                return;
            }
            // Every selector other than 0 and 1 lands here, negatives included.
            default: {
                ((MainActivity)this.activity).onInvoicePayClick((String) this.first, (String) this.second, view);
                return;
            }
        }
    }
}
