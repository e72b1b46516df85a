/*
 * Passes a click on a SplashActivity dialog to one of three activity methods, chosen by the mode
 * fixed at construction. Mode 0 and any unknown mode both just continue with goNext.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;

/**
 * DialogInterface.OnClickListener for SplashActivity's dialogs.
 * Selects the click handler via {@code mode}.
 */
public final class SplashDialogListener implements DialogInterface.OnClickListener {

    private final SplashActivity activity;
    private final int            mode;

    public SplashDialogListener(SplashActivity activity, int mode) {
        this.activity = activity;
        this.mode     = mode;
    }

    @Override public final void onClick(DialogInterface d, int w) {
        switch (mode) {
            case 0: activity.goNext();                             break;
            // Only modes 1 and 2 pass the dialog and the index of the clicked button on to the
            // handler.
            case 1: activity.goToUnknownSourcesSettings(d, w);     break;
            case 2: activity.skipInstallPermission(d, w);          break;
            default: activity.goNext();                            break;
        }
    }
}
