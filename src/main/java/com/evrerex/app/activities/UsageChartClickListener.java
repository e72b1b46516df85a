package com.evrerex.app.activities;

import android.view.View;

/**
 * One listener class serves four buttons. The key picks the handler: 0, 1 and 2 as listed, and any
 * other value goes to onLast30Click.
 */
public final class UsageChartClickListener implements View.OnClickListener {
    public final int key;
    public final UsageChartActivity arg;
    public UsageChartClickListener(UsageChartActivity arg, int n) {
        key = n;
        this.arg = arg;
    }
    @Override public final void onClick(View v) {
        switch (key) {
            case 0: UsageChartActivity.onButtonClick(arg, v); break;
            case 1: UsageChartActivity.onLast14Click(arg, v); break;
            case 2: UsageChartActivity.onLast7Click(arg, v); break;
            default: UsageChartActivity.onLast30Click(arg, v);
        }
    }
}
