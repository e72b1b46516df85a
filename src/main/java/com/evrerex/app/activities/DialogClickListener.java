/*
 * Maps a confirmation-dialog click to a MainActivity handler by selector: 0 logout, 1 borrow, 2
 * exit. Any other value renews. The dialog and the clicked button id are passed through unchanged.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int selector;
    public final MainActivity activity;

    public DialogClickListener(MainActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.selector) {
            case 0: {
                this.activity.onLogoutConfirm(dialogInterface, which);
                break;
            }
            case 1: {
                this.activity.onBorrowConfirm(dialogInterface, which);
                break;
            }
            case 2: {
                this.activity.onExitConfirm(dialogInterface, which);
                break;
            }
            // Default covers every selector outside 0–2, so submitRenew is the catch-all.
            default: {
                this.activity.submitRenew(dialogInterface, which);
                break;
            }
        }
    }
}
