/*
 * Takes the result of a Play Core update-info task for SplashActivity. On success the result goes
 * to startUpdateCheckResult, and on failure the splash flow carries on with goNext.
 */
package com.evrerex.app.activities;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/** Task callback listener that routes success and failure to SplashActivity. */
public final class SplashTaskListener
        implements OnSuccessListener, OnFailureListener {

    private final SplashActivity activity;

    public SplashTaskListener(SplashActivity activity) { this.activity = activity; }

    /**
     * A success value that is not an AppUpdateInfo throws ClassCastException.
     */
    @Override @SuppressWarnings("unchecked")
    public void onSuccess(Object o) { activity.startUpdateCheckResult((com.google.android.play.core.appupdate.AppUpdateInfo) o); }

    @Override
    public void onFailure(Exception e) { activity.goNext(); }
}
