/*
 * Runs one of two SplashActivity view operations on a single view later. Mode 0 starts the logo
 * pulse and any other mode fixes the divider width.
 */
package com.evrerex.app.activities;

import android.view.View;

/** Runnable that calls one of two SplashActivity view handlers. */
public final class SplashViewTask implements Runnable {

    private final SplashActivity activity;
    private final View           view;
    private final int            mode;

    /**
     * The mode comes first here, before the view and the activity.
     */
    public SplashViewTask(int mode, View view, SplashActivity activity) {
        this.mode     = mode;
        this.activity = activity;
        this.view     = view;
    }

    @Override public final void run() {
        switch (mode) {
            case 0: activity.startLogoPulse(view);   break;
            default: activity.fixDividerWidth(view); break;
        }
    }
}
