/*
 * Routes a dialog button press to one of four MainActivity submit methods, chosen by the mode
 * given at construction. The two EditTexts are captured when the listener is built, so
 * MainActivity reads their contents only when the button is pressed.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Each instance serves one dialog; the same class is reused for several dialogs by passing a
 * different mode.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final MainActivity activity;
    public final EditText firstInput;
    public final EditText secondInput;

    public DialogButtonListener(MainActivity activity, EditText firstInput, EditText secondInput, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        switch (this.mode) {
            case 0: {
                this.activity.submitNewTicket(this.firstInput, this.secondInput, dialogInterface, id);
                break;
            }
            case 1: {
                this.activity.submitUserTrans(this.firstInput, this.secondInput, dialogInterface, id);
                break;
            }
            case 2: {
                this.activity.submitPaymentRequest(this.firstInput, this.secondInput, dialogInterface, id);
                break;
            }
            // Any mode other than 0, 1 or 2 falls through to submitSettrans, so an unexpected mode
            // still submits instead of doing nothing.
            default: {
                this.activity.submitSettrans(this.firstInput, this.secondInput, dialogInterface, id);
            }
        }
    }
}
