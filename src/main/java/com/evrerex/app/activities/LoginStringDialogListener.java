/*
 * Handles clicks in LoginActivity dialogs that hold a String array. Selector 0 ignores which and
 * opens the line picker with the whole array.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;

public final class LoginStringDialogListener implements DialogInterface.OnClickListener {

    public final String[] names;
    public final int selector;
    public final LoginActivity activity;

    public LoginStringDialogListener(LoginActivity activity, String[] names, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.names = names;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (selector) {
            case 0: {
                activity.showLinePicker(this.names);
                return;
            }
            // Any selector but 0 logs in with the chosen line.
            default: {
                // which indexes names directly, so it must fall inside the array. A negative
                // button constant such as BUTTON_POSITIVE would throw
                // ArrayIndexOutOfBoundsException.
                activity.handleScanResult(names[which]);
                return;
            }
        }
    }
}
