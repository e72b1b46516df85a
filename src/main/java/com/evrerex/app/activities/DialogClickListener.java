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
                MainActivity.lambdaDialogClickFirst(this.activity, dialogInterface, id);
                break;
            }
            case 1: {
                MainActivity.lambdaDialogClickSecond(this.activity, dialogInterface, id);
                break;
            }
            case 2: {
                MainActivity.lambdaDialogClickThird(this.activity, dialogInterface, id);
                break;
            }
            default: {
                MainActivity.lambdaDialogClickOther(this.activity, dialogInterface, id);
                break;
            }
        }
    }
}
