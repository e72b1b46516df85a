package com.evrerex.app.activities;

/**
 * Runnable that passes a string to a SplashActivity handler.
 * Mode flag selects which static to call:
 *   0 -> checkAdvCodeUpdate(raw)
 *   other -> showInfoAndContinue(text)
 */
public final class SplashTask implements Runnable {

    private final SplashActivity activity;
    private final String         arg;
    private final int            mode;

    public SplashTask(SplashActivity activity, String arg, int mode) {
        this.activity = activity;
        this.arg      = arg;
        this.mode     = mode;
    }

    @Override public final void run() {
        // Only mode 0 checks for a remote update. Every other value, negatives included, shows arg
        // as info.
        switch (mode) {
            case 0: activity.checkAdvCodeUpdate(arg);   break;
            default: activity.showInfoAndContinue(arg); break;
        }
    }
}
