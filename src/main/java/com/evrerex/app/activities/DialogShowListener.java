/*
 * Calls MainActivity.onTransferDialogShown once the dialog is shown. It passes the AlertDialog
 * captured at construction, both input fields and the DialogInterface, so the handler can reach
 * the dialog's own buttons and views.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final MainActivity activity;
    public final AlertDialog dialog;
    public final EditText firstInput;
    public final EditText secondInput;

    /**
     * Parameter order differs from DialogButtonListener: inputs first, then activity and dialog.
     */
    public DialogShowListener(EditText firstInput, EditText secondInput, MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        this.activity.onTransferDialogShown(this.dialog, this.firstInput, this.secondInput, dialogInterface);
    }
}
