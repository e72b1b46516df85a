package com.evrerex.app.activities;

import android.content.DialogInterface;

/**
 * DialogInterface.OnClickListener for MainActivity dialogs that show a
 * String[] of choices:
 *
 *   - mode 0 -> onCardOcrPick(items, dialog, which)
 *   - other modes -> onVoucherOcrPick(items, dialog, which)
 */
public final class MainDialogListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;
    private final String[]     items;
    private final int          mode;

    public MainDialogListener(MainActivity activity, String[] items, int mode) {
        this.activity = activity;
        // The array is stored as given, not copied. The handlers receive it together with the
        // clicked index.
        this.items    = items;
        this.mode     = mode;
    }

    @Override public final void onClick(DialogInterface d, int w) {
        switch (mode) {
            case 0: MainActivity.dispatchDialogOcrChoice(activity, items, d, w);          break;
            default: activity.onVoucherOcrPick(items, d, w);                   break;
        }
    }
}
