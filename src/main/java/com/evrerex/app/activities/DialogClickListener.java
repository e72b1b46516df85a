package com.evrerex.app.activities;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int which;
    public final MainActivity activity;

    public DialogClickListener(MainActivity activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        switch (this.which) {
            case 0: {
                this.activity.onLogoutConfirm(dialogInterface, id);
                break;
            }
            case 1: {
                this.activity.onBorrowConfirm(dialogInterface, id);
                break;
            }
            case 2: {
                this.activity.onExitConfirm(dialogInterface, id);
                break;
            }
            default: {
                this.activity.submitRenew(dialogInterface, id);
                break;
            }
        }
    }
}
