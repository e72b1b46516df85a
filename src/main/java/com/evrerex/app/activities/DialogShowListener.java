package com.evrerex.app.activities;

import android.content.DialogInterface;
import android.widget.EditText;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final MainActivity activity;
    public final f.j_2 callback;
    public final EditText firstInput;
    public final EditText secondInput;

    public DialogShowListener(EditText firstInput, EditText secondInput, MainActivity activity, f.j_2 callback) {
        this.activity = activity;
        this.callback = callback;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        MainActivity.lambdaInputDialogShown(this.activity, this.callback, this.firstInput, this.secondInput, dialogInterface);
    }
}
