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
        // Mode 0 reloads with the cached data dropped; every other value reloads keeping it.
        switch (mode) {
            case 0: activity.reloadDashboardFresh(); break;
            default: activity.reloadDashboard();     break;
        }
    }
}
