package com.evrerex.app.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Runnable that calls a SplashActivity handler with (int, view, activity or progress bar). */
public final class SplashViewIntTask implements Runnable {

    /**
     * Typed as KeyEvent.Callback so it can hold either a SplashActivity or a ProgressBar, since
     * both implement it.
     */
    private final KeyEvent.Callback target;
    private final View           view;
    private final int            value;
    private final int            mode;

    /**
     * This constructor always selects mode 1, the blink handler.
     */
    public SplashViewIntTask(int value, View view, SplashActivity activity) {
        this.mode = 1;
        this.target = activity;
        this.view = view;
        this.value = value;
    }

    public SplashViewIntTask(KeyEvent.Callback target, int value, View view, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
        this.view = view;
    }

    @Override public final void run() {
        switch (mode) {
            case 0:  ((SplashActivity) target).bobView(value, view);       break;
            case 1:  ((SplashActivity) target).startDotBlink(view, value); break;
            default:
                // applyDownloadProgress(ProgressBar, TextView, int)
                // Modes other than 0 and 1 need a ProgressBar in target and a TextView in view,
                // or a cast throws ClassCastException.
                SplashActivity.applyDownloadProgress((ProgressBar) target, (TextView) view, value);
                break;
        }
    }
}
