/*
 * Forwards a dialog click, plus a list captured at construction, to one of two ScannerActivity
 * static handlers. Selector 0 goes to dispatchPickDualLines and any other value goes to
 * dispatchPickFirstLine.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public final class ScannerDialogListener implements DialogInterface.OnClickListener {

    public final List list;
    public final int selector;
    public final ScannerActivity activity;

    public ScannerDialogListener(ScannerActivity activity, ArrayList list, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (selector) {
            case 0: {
                // The field is typed List but cast back to ArrayList. The cast holds because the
                // constructor only accepts an ArrayList and the field is final.
                ScannerActivity.dispatchPickDualLines(this.activity, (ArrayList) this.list, dialog, which);
                return;
            }
            default: {
                ScannerActivity.dispatchPickFirstLine(this.activity, (ArrayList) this.list, dialog, which);
            }

        }

    }
}
