package com.evrerex.app.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Routes MainActivity input dialog clicks by selector.
 */
public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final MainActivity activity;
    public final EditText input;

    public MainDialogClickListener(final MainActivity activity, final EditText input, final int selector) {
        this.selector = selector;
        this.activity = activity;
        this.input = input;
    }

    /**
     * Selector 0 saves the phone, 1 submits the wallet code, and any other value activates the
     * card. The dialog, the button index and the input field given at construction are all passed
     * on unchanged.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (this.selector) {
            case 0 -> activity.onChangePhoneConfirmed(input, dialog, which);
            case 1 -> activity.onWalletSubmit(input, dialog, which);
            default -> activity.onCardDialogActivate(input, dialog, which);
        }
    }
}
