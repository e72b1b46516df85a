package com.evrerex.app.activities;

import android.view.View;
import android.widget.TextView;

/**
 * Carries two values whose types depend on the selector. They are Strings for 0 and the default,
 * and TextViews for 1.
 */
public final class BaseClickListener implements View.OnClickListener {

    public final int selector;
    public final BaseActivity activity;
    public final Object first;

    public final Object second;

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
                InvoicesActivity.onPayClick((InvoicesActivity) this.activity, (String) this.first, (String) this.second, view);
                return;
            }
            case 1: {
                MainActivity.onTextViewPairClick((MainActivity)this.activity, (TextView) this.first, (TextView) this.second, view);
                return;
            }
            // Selectors other than 0 and 1 assume a MainActivity, not an InvoicesActivity.
            default: {
                MainActivity.onStringPairClick((MainActivity)this.activity, (String) this.first, (String) this.second, view);
                return;
            }
        }
    }
}
