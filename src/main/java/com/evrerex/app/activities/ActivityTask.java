package com.evrerex.app.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

/**
 * Runnable holding one target and one argument, dispatching by mode:
 *  - mode 0: MainActivity.runAdServerCheck(runnable)
 *  - mode 1: MainActivity.revealTapHint(view, prefs)
 *  - mode 2: SplashActivity.launchNext(intent)
 *  - mode 3: dismiss the dialog, then SplashActivity.goNext()
 *  - other modes: UbiquitiActivity.showFailed(reason)
 */
public final class ActivityTask implements Runnable {

    /**
     * KeyEvent.Callback is a common supertype of activities and views, so one field can hold
     * either kind of target.
     */
    private final KeyEvent.Callback target;
    private final Object argument;
    private final int mode;

    /**
     * The target and argument must fit the casts for the mode. A mismatch throws
     * ClassCastException only when run() executes.
     */
    public ActivityTask(KeyEvent.Callback target, Object argument, int mode) {
        this.target = target;
        this.argument = argument;
        this.mode = mode;
    }

    @Override public final void run() {
        switch (mode) {
            case 0:  ((MainActivity) target).runAdServerCheck((Runnable) argument); break;
            // In this mode the target is a View, not an activity.
            case 1:  MainActivity.revealTapHint((View) target, (SharedPreferences) argument); break;
            case 2:  ((SplashActivity) target).launchNext((Intent) argument); break;
            case 3:  ((AlertDialog) argument).dismiss(); ((SplashActivity) target).goNext(); break;
            default: ((UbiquitiActivity) target).showFailed((String) argument); break;
        }
    }
}
