package com.evrerex.app.activities;

import android.app.AlertDialog;
import android.widget.TextView;

// يمرّر الحقول إلى إحدى دالتي SplashActivity حسب mode.
public final class SplashDelayedAction implements Runnable {
    public final int mode;
    public final SplashActivity activity;
    public final TextView textView;
    public final boolean flag;
    public final AlertDialog dialog;

    public SplashDelayedAction(SplashActivity activity, TextView textView, boolean flag, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.textView = textView;
        this.flag = flag;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Only mode 0 selects applyDownloadFailure. Every other value, not just 1, goes to
        // applyDownloadError with the same four arguments.
        if (mode == 0) {
            activity.applyDownloadFailure(textView, flag, dialog);
        } else {
            activity.applyDownloadError(textView, flag, dialog);
        }
    }
}
