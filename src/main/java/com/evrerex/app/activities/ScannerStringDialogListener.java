/*
 * Passes a dialog click and a String array captured at construction to one of three
 * ScannerActivity static handlers chosen by the selector. dialog and which are passed along
 * unchanged, so the handler resolves the picked entry itself.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;

public final class ScannerStringDialogListener implements DialogInterface.OnClickListener {

    public final String[] names;
    public final ScannerActivity activity;

    public final int selector;

    /**
     * names is held by reference, so changing the array after construction changes what a later
     * click sees.
     */
    public ScannerStringDialogListener(ScannerActivity activity, String[] names, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.names = names;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (selector) {
            case 0: {
                ScannerActivity.dispatchManualPick(activity, names, dialog, which);
                return;
            }
            case 1: {
                ScannerActivity.dispatchPickSingleLine(this.activity, this.names, dialog, which);
                return;
            }
            // Every selector above 1, and negatives, goes to dispatchPickLine.
            default: {
                ScannerActivity.dispatchPickLine(this.activity, this.names, dialog, which);
                return;
            }
        }
    }
}
