/*
 * Binds a SplashActivity and a mode so that one splash step can be handed around as a Runnable and
 * run later. Running it calls the matching no-argument method.
 */
package com.evrerex.app.activities;

/** Runnable that calls one of four no-arg SplashActivity steps. */
public final class SplashStepTask implements Runnable {

    private final SplashActivity activity;
    private final int            mode;

    public SplashStepTask(SplashActivity activity, int mode) {
        this.activity = activity;
        this.mode     = mode;
    }

    @Override public final void run() {
        switch (mode) {
            case 0: activity.goNext();                       break;
            case 1: activity.showInstallingMessage();        break;
            case 2: activity.showInstallFailureAndExit();    break;
            // Any mode other than 0, 1 or 2 starts the update check.
            default: activity.startUpdateCheck();            break;
        }
    }
}
