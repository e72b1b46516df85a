package com.evrerex.app.activities;

import android.view.View;

/**
 * One listener class for many MainActivity buttons. The kind is fixed at construction and selects
 * one of 29 static targets: cases 0 to 27 plus the default.
 */
public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Case numbers do not match the numeric suffix of the target names. For example, 13 calls
        // dispatchInitClick30 and 20 calls dispatchInitClick16, so look up the case, not the name.
        switch (kind) {
            case 0:
                MainActivity.invokeBuildActionButtonsClick(activity, v);
                return;
            case 1:
                MainActivity.dispatchMainClick1(activity, v);
                return;
            case 2:
                MainActivity.dispatchMainClick2(activity, v);
                return;
            case 3:
                MainActivity.dispatchMainClick3(activity, v);
                return;
            case 4:
                MainActivity.invokeWireInvoicesCardClick(activity, v);
                return;
            case 5:
                MainActivity.dispatchMainClick5(activity, v);
                return;
            case 6:
                MainActivity.dispatchMainClick6(activity, v);
                return;
            case 7:
                MainActivity.invokeWireInvoicesControlClick(activity, v);
                return;
            case 8:
                MainActivity.dispatchInvoicesClick(activity, v);
                return;
            case 9:
                MainActivity.dispatchMainClick9(activity, v);
                return;
            case 10:
                MainActivity.dispatchMainClick10(activity, v);
                return;
            case 11:
                MainActivity.dispatchMainClick11(activity, v);
                return;
            case 12:
                MainActivity.dispatchMainClick12(activity, v);
                return;
            case 13:
                MainActivity.dispatchInitClick30(activity, v);
                return;
            case 14:
                MainActivity.dispatchMainClick14(activity, v);
                return;
            case 15:
                MainActivity.dispatchMainClick15(activity, v);
                return;
            case 16:
                MainActivity.dispatchInitClick33(activity, v);
                return;
            case 17:
                MainActivity.dispatchMainClick17(activity, v);
                return;
            case 18:
                MainActivity.dispatchMainClick18(activity, v);
                return;
            case 19:
                MainActivity.dispatchInitClick36(activity, v);
                return;
            case 20:
                MainActivity.dispatchInitClick16(activity, v);
                return;
            case 21:
                MainActivity.invokeInitViewsTapClick(activity, v);
                return;
            case 22:
                MainActivity.dispatchInitClick39(activity, v);
                return;
            case 23:
                MainActivity.dispatchInitClick23(activity, v);
                return;
            case 24:
                MainActivity.dispatchMainClick24(activity, v);
                return;
            case 25:
                MainActivity.dispatchMainClick25(activity, v);
                return;
            case 26:
                MainActivity.invokeInitViewsClick(activity, v);
                return;
            case 27:
                MainActivity.dispatchMainClick27(activity, v);
                return;
            // Any kind above 27 or below 0 lands here. No out-of-range kind is rejected.
            default:
                MainActivity.dispatchProfileClick(activity, v);
                return;
        }
    }
}
