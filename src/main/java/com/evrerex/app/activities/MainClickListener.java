/*
 * Routes each click to one MainActivity handler picked by the kind fixed at construction, always
 * passing the clicked view along. Some kinds go through MainActivity's static dispatch methods and
 * the rest call instance handlers directly. Instances hold no other state, so any button that
 * needs the same target can use a listener with the same kind.
 */
package com.evrerex.app.activities;

import android.view.View;

/**
 * One listener class for many MainActivity buttons. The kind is fixed at construction and selects
 * one of 29 targets: cases 0 to 27 plus the default.
 */
public final class MainClickListener implements View.OnClickListener {
    /**
     * Public and final, so a listener's target can be read but never changed after construction.
     */
    public final int kind;
    /**
     * The listener keeps a strong reference to this activity for as long as a view holds the
     * listener.
     */
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 0-3 are the action tiles, 4-8 the invoice controls and 9 the retry button; 10-27 follow
        // the order in which initViews and loadProfile wire their buttons.
        switch (kind) {
            case 0:
                // Cases 0, 1, 2, 6, 14, 25 and 27 go through static dispatch methods that take the
                // activity as an argument; the other numbered cases call instance methods.
                MainActivity.dispatchCardButtonClick(activity, v);
                return;
            case 1:
                MainActivity.dispatchWalletButtonClick(activity, v);
                return;
            case 2:
                MainActivity.dispatchTransferButtonClick(activity, v);
                return;
            case 3:
                activity.onOffersActionClicked(v);
                return;
            case 4:
                activity.onInvFromClick(v);
                return;
            case 5:
                activity.onInvToClick(v);
                return;
            case 6:
                MainActivity.dispatchInvoicesControlClick(activity, v);
                return;
            case 7:
                activity.onInvPrevPage(v);
                return;
            case 8:
                activity.onInvNextPage(v);
                return;
            case 9:
                activity.recreateOnRetry(v);
                return;
            case 10:
                activity.onRenewClick(v);
                return;
            case 11:
                activity.onLogoutClick(v);
                return;
            case 12:
                activity.onEventsClick(v);
                return;
            case 13:
                activity.onSessionsClick(v);
                return;
            case 14:
                MainActivity.dispatchMessagesClick(activity, v);
                return;
            case 15:
                activity.onSpeedTestClick(v);
                return;
            case 16:
                activity.onUbiquitiClick(v);
                return;
            case 17:
                activity.onUsageChartClick(v);
                return;
            case 18:
                // Cases 18 to 24 map one-to-one onto seven separate theme handlers.
                activity.onThemeDefaultClick(v);
                return;
            case 19:
                activity.onThemeOceanClick(v);
                return;
            case 20:
                activity.onThemeEmeraldClick(v);
                return;
            case 21:
                activity.onThemeSunsetClick(v);
                return;
            case 22:
                activity.onThemeRoseClick(v);
                return;
            case 23:
                activity.onThemeAmberClick(v);
                return;
            case 24:
                activity.onThemePurpleClick(v);
                return;
            case 25:
                MainActivity.dispatchProfileClick(activity, v);
                return;
            case 26:
                activity.onChangePassClick(v);
                return;
            case 27:
                MainActivity.dispatchTicketsButtonClick(activity, v);
                return;
            // Any kind outside 0 to 27, negatives included, goes to dispatchProfileClick, the same
            // target as case 25.
            default:
                MainActivity.dispatchProfileClick(activity, v);
                return;
        }
    }
}
