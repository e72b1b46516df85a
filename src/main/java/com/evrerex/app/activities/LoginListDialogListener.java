package com.evrerex.app.activities;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a dialog click into a scan result for LoginActivity, built from a list captured at
 * construction. Selector 0 joins the first two entries with a newline; any other selector uses the
 * first entry alone. which is never read.
 */
public final class LoginListDialogListener implements DialogInterface.OnClickListener {

    public final List list;

    public final LoginActivity activity;
    public final int selector;

    public LoginListDialogListener(LoginActivity activity, ArrayList list, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (selector) {
            case 0: {
                // The list needs at least two entries, or get(1) throws IndexOutOfBoundsException.
                // A null entry turns into the text null through string concatenation.
                this.activity.handleScanResult(this.list.get(0) + "\n" + this.list.get(1));
                return;
            }
            default: {
                // The raw list is cast element by element, so a first entry that isn't a String
                // throws ClassCastException.
                this.activity.handleScanResult((String) this.list.get(0));
            }
        }
    }
}
