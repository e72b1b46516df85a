package com.evrerex.app.activities;

import android.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

/**
 * Generic Runnable that holds 6 Object fields + a mode selector:
 *   - mode 0: LoginActivity.sendInstallReport(HARDCODED_HOSTS, 6 strings)
 *   - mode 1: SplashActivity.completeDownload(progress bar, 2 text views, dialog, file) on the
 *     activity
 *   - other modes: UbiquitiActivity.fetchLocal(server IP, user, pass, gateway IP, fail message) on
 *     the activity
 *
 * Fields are typed Object so mixed types still fit.
 */
public final class ActionRunnable implements Runnable {

    private final int  mode;
    private final Object first, second, third, fourth, fifth, sixth;

    /**
     * This constructor fixes mode 2, which sends run() to the default branch. The activity goes
     * into sixth.
     */
    public ActionRunnable(UbiquitiActivity activity, String first, String second, String third, String fourth, String fifth) {
        this.mode = 2;
        this.sixth = activity;
        this.first = first; this.second = second; this.third = third; this.fourth = fourth; this.fifth = fifth;
    }

    /**
     * The arguments must match the casts of the chosen mode. A mismatch only surfaces when run()
     * executes, as ClassCastException.
     */
    public ActionRunnable(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int mode) {
        this.first = first; this.second = second; this.third = third; this.fourth = fourth; this.fifth = fifth; this.sixth = sixth;
        this.mode = mode;
    }

    @Override public void run() {
        switch (mode) {
            case 0: LoginActivity.sendInstallReport(LoginActivity.HARDCODED_HOSTS,
                        (String) first, (String) second, (String) third,
                        (String) fourth, (String) fifth, (String) sixth); break;
            case 1: ((SplashActivity) first).completeDownload(
                        (ProgressBar) second,
                        (TextView) third, (TextView) fourth,
                        (AlertDialog) fifth, (File) sixth); break;
            // Here the activity comes from sixth, while the five strings come from first through
            // fifth (server IP, user, pass, gateway IP, fail message).
            default: ((UbiquitiActivity) sixth).fetchLocal(
                        (String) first, (String) second,
                        (String) third, (String) fourth, (String) fifth); break;
        }
    }
}
