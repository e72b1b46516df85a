/*
 * Receives the PackageInstaller status broadcasts for an APK install that SplashActivity started.
 * Each status is logged through the activity and then routed: a confirmation intent is launched,
 * success closes the install dialog with a toast, and failure closes it, toasts and moves the
 * splash flow on through goNext. Dialog and toast work goes through the activity's
 * safeRunOnUiThread, and the activity is also the context the receiver unregisters from.
 */
package com.evrerex.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.widget.Toast;

import com.evrerex.app.R;

/**
 * Handles the install-status broadcast for one session. It unregisters itself after the final
 * status (any but a pending user action), and an error from unregistering is ignored.
 */
class InstallStatusReceiver extends android.content.BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, android.content.Intent intent) {
        int status = intent.getIntExtra(android.content.pm.PackageInstaller.EXTRA_STATUS, -1);
        String msg = intent.getStringExtra(android.content.pm.PackageInstaller.EXTRA_STATUS_MESSAGE);
        activity.log("doInstallApk: broadcast status=" + status + " msg=" + msg);
        // A pending user action (also a missing status): the installer's confirmation screen
        // arrives in EXTRA_INTENT and is launched from here.
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirmIntent != null) {
                activity.log("doInstallApk: launching user confirmation");
                // Adds FLAG_ACTIVITY_NEW_TASK, so the installer's confirmation screen starts as
                // its own task.
                confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(confirmIntent);
            }
        } else if (status == android.content.pm.PackageInstaller.STATUS_SUCCESS) {
            activity.log("doInstallApk: install SUCCESS");
            activity.safeRunOnUiThread(this::showSuccessToast);
        } else {
            // Every status other than success and a pending user action ends here, including
            // aborted, blocked or conflicting installs.
            activity.log("doInstallApk: install FAILED status=" + status);
            activity.safeRunOnUiThread(this::showFailureToast);
        }
        // A pending user action is followed by the final status, so the receiver stays for it.
        if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) try { activity.unregisterReceiver(this); } catch (Exception e) {}
    }

    public InstallStatusReceiver(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Gives access to the activity's log, its installDialog, goNext and the receiver registration.
     */
    final SplashActivity activity;

    /**
     * Success only closes the dialog and shows a toast. Failure does the same and then continues
     * through goNext.
     */
    void showSuccessToast() {
        if (activity.installDialog != null && activity.installDialog.isShowing()) activity.installDialog.dismiss();
        Toast.makeText(activity, "تم التحديث بنجاح", Toast.LENGTH_SHORT).show();
    }

    void showFailureToast() {
        if (activity.installDialog != null && activity.installDialog.isShowing()) activity.installDialog.dismiss();
        Toast.makeText(activity, activity.getString(R.string.install_failed), Toast.LENGTH_LONG).show();
        // goNext runs only after the dialog is dismissed and the toast is queued.
        activity.goNext();
    }
}
