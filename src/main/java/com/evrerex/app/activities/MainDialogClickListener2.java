package com.evrerex.app.activities;

import android.content.DialogInterface;

/**
 * The key picks the handler: 0 gives onConfirmClick and 1 gives onAcceptClick. Any other value
 * gives onProceedClick. value is passed on unchanged with the dialog and button.
 */
public final class MainDialogClickListener2 implements DialogInterface.OnClickListener {
    public final int key;
    public final MainActivity arg;
    public final String value;
    public MainDialogClickListener2(MainActivity arg, String value, int n) {
        key = n;
        this.arg = arg;
        this.value = value;
    }
    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (key) {
            case 0: MainActivity.onConfirmClick(arg, value, dialog, which); break;
            case 1: MainActivity.onAcceptClick(arg, value, dialog, which); break;
            default: MainActivity.onProceedClick(arg, value, dialog, which);
        }
    }
}
