package com.evrerex.app.activities;

import android.content.DialogInterface;

/**
 * Dialog listener for LoginActivity pickers built over a names array.
 */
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
                LoginActivity.onShowLineDialogPicked(activity, this.names,
                        dialog, which);
                return;
            }
            // Any selector but 0 goes to onIndexedLineChosen.
            default: {
                LoginActivity.onIndexedLineChosen(activity, names, dialog, which);
                return;
            }
        }
    }
}
