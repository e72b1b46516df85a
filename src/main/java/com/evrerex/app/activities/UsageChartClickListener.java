package com.evrerex.app.activities;

import android.view.View;

/**
 * One listener class serves four buttons. The selector picks the handler: 0, 1 and 2 as listed,
 * and any other value goes to onLast30Click.
 */
public final class UsageChartClickListener implements View.OnClickListener {
    public final int selector;
    public final UsageChartActivity activity;
    public UsageChartClickListener(UsageChartActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }
    @Override public final void onClick(View v) {
        switch (selector) {
            case 0: UsageChartActivity.onBackClick(activity, v); break;
            case 1: UsageChartActivity.onLast14Click(activity, v); break;
            case 2: UsageChartActivity.onLast7Click(activity, v); break;
            default: UsageChartActivity.onLast30Click(activity, v);
        }
    }
}
