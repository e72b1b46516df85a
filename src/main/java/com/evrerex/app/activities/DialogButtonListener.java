package com.evrerex.app.activities;

import android.content.DialogInterface;
import android.widget.EditText;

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
                EditText first = this.firstInput;
                EditText second = this.secondInput;
                this.activity.submitNewTicket(first, second, dialogInterface, id);
                break;
            }
            case 1: {
                EditText first = this.firstInput;
                EditText second = this.secondInput;
                this.activity.submitUserTrans(first, second, dialogInterface, id);
                break;
            }
            case 2: {
                EditText first = this.firstInput;
                EditText second = this.secondInput;
                this.activity.submitPaymentRequest(first, second, dialogInterface, id);
                break;
            }
            default: {
                EditText first = this.firstInput;
                EditText second = this.secondInput;
                this.activity.submitSettrans(first, second, dialogInterface, id);
            }
        }
    }
}
