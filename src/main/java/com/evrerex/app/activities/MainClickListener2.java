/*
 * Routes a click to one of three MainActivity handlers according to the type code fixed at
 * construction, passing along the EditText it was built with and the clicked view, so one listener
 * class can serve several buttons.
 */
package com.evrerex.app.activities;

import android.view.View;
import android.widget.EditText;

public final class MainClickListener2 implements View.OnClickListener {
    /**
     * Selects the handler: 0 goes to the QR handler, 1 to the OCR handler, any other value to
     * voucher activation.
     */
    public final int type;
    public final MainActivity activity;
    public final EditText editText;

    public MainClickListener2(MainActivity mainActivity, EditText editText, int type) {
        this.type = type;
        this.activity = mainActivity;
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        switch(this.type) {
            case 0: {
                this.activity.onCardDialogQrClick(this.editText, view);
                return;
            }
            case 1: {
                this.activity.onCardDialogOcrClick(this.editText, view);
                return;
            }
            // Any type other than 0 or 1 asks to activate the voucher.
            default: {
                this.activity.onActivateVoucherClick(this.editText, view);
            }
        }
    }
}
