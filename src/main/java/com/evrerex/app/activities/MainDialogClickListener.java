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
     * Selector 0 confirms, 1 cancels, and any other value goes to dispatchOtherInput. The dialog,
     * the button index and the input field given at construction are all passed on unchanged.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (this.selector) {
            case 0 -> MainActivity.dispatchConfirmInput(activity, input, dialog, which);
            case 1 -> MainActivity.dispatchCancelInput(activity, input, dialog, which);
            default -> MainActivity.dispatchOtherInput(activity, input, dialog, which);
        }
    }
}
