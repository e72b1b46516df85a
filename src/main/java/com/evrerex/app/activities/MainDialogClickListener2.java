package com.evrerex.app.activities;

import android.content.DialogInterface;

/**
 * The key picks the handler: 0 gives onPayInvoiceConfirmed and 1 gives onBroadcastDismiss. Any
 * other value gives onWalletTransactionConfirmed. value is passed on unchanged with the dialog and
 * button.
 */
public final class MainDialogClickListener2 implements DialogInterface.OnClickListener {
    public final int key;
    public final MainActivity activity;
    public final String value;
    public MainDialogClickListener2(MainActivity activity, String value, int key) {
        this.key = key;
        this.activity = activity;
        this.value = value;
    }
    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (key) {
            case 0: activity.onPayInvoiceConfirmed(value, dialog, which); break;
            case 1: activity.onBroadcastDismiss(value, dialog, which); break;
            default: activity.onWalletTransactionConfirmed(value, dialog, which);
        }
    }
}
