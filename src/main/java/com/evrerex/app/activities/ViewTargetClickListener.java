/*
 * Forwards a click to an InvoicesActivity or MainActivity handler, with one target object captured
 * at construction. The selector fixes how target is cast: a JSONObject for the two print branches,
 * a TextView for dark mode and a CircularQuotaView for the gauge.
 */
package com.evrerex.app.activities;

import android.view.View;
import android.widget.TextView;

import com.evrerex.app.views.CircularQuotaView;

import org.json.JSONObject;

public final class ViewTargetClickListener implements View.OnClickListener {

    public final int selector;

    public final BaseActivity activity;
    public final Object target;

    /**
     * Only selector 0 expects an InvoicesActivity. Every other selector casts activity to
     * MainActivity, and a mismatch throws ClassCastException when the view is clicked.
     */
    public ViewTargetClickListener(BaseActivity activity, Object target, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            // Unlike the MainActivity branches, printInvoice does not receive the clicked view.
            case 0: {
                ((InvoicesActivity) this.activity).printInvoice((JSONObject) this.target);
                return;
            }
            case 1: {
                ((MainActivity)this.activity).onInvoicePrintClick((JSONObject) this.target, view);
                return;
            }
            case 2: {
                ((MainActivity) this.activity).onDarkModeClick((TextView) this.target, view);
                return;
            }
            default: {

                ((MainActivity)this.activity).onGaugeClick((CircularQuotaView) this.target, view);
            }
        }
    }
}
