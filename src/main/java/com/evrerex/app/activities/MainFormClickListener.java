package com.evrerex.app.activities;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Forwards the click, with both EditTexts and arg3 captured at construction, to
 * MainActivity.onTransferConfirmClick.
 */
public final class MainFormClickListener implements View.OnClickListener {
    public final MainActivity arg0;
    public final EditText arg1;
    public final EditText arg2;
    public final AlertDialog arg3;
    public MainFormClickListener(EditText arg1, EditText arg2, MainActivity arg0, AlertDialog arg3) {
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }
    @Override public final void onClick(View v) {
        arg0.onTransferConfirmClick(arg1, arg2, arg3, v);
    }
}
