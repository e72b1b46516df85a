package com.evrerex.app.activities;

/** Runnable that calls one of two no-arg MainActivity handlers. */
public final class MainTask implements Runnable {

    private final MainActivity activity;
    private final int mode;

    public MainTask(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode     = mode;
    }

    @Override public final void run() {
        // Mode 0 runs the pending work; every other value runs the follow-up work.
        switch (mode) {
            case 0: MainActivity.runPendingWork(activity); break;
            default: MainActivity.runFollowUpWork(activity);     break;
        }
    }
}
