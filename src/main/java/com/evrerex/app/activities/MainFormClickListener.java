/*
 * A View.OnClickListener that carries a transfer form's recipient and amount fields and its
 * dialog. It reads no text itself: it passes the EditText objects, so their contents are whatever
 * they hold at click time.
 */
package com.evrerex.app.activities;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Forwards the click, with both EditTexts and the dialog captured at construction, to
 * MainActivity.onTransferConfirmClick.
 */
public final class MainFormClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText etRecipient;
    public final EditText etAmount;
    public final AlertDialog dialog;
    /**
     * The parameter order differs from the field order: the two EditTexts come first and the
     * activity third.
     */
    public MainFormClickListener(EditText etRecipient, EditText etAmount, MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.etRecipient = etRecipient;
        this.etAmount = etAmount;
        this.dialog = dialog;
    }
    @Override public final void onClick(View v) {
        activity.onTransferConfirmClick(etRecipient, etAmount, dialog, v);
    }
}
