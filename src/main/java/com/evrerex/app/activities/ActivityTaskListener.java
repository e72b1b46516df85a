/*
 * Adapts a Play tasks completion callback into a call on MainActivity. The constructor captures
 * the activity, review manager and preferences, and onComplete passes them, with the finished
 * task, to the static dispatchReviewFlowRequested.
 */
package com.evrerex.app.activities;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.play.core.review.ReviewManager;

/**
 * Forwards a completed task, with the stored activity, review manager and prefs, to
 * MainActivity.onReviewFlowRequested.
 */
public final class ActivityTaskListener implements OnCompleteListener {
    public final MainActivity activity;
    public final ReviewManager reviewManager;
    public final SharedPreferences prefs;

    public ActivityTaskListener(MainActivity activity, ReviewManager reviewManager,
                                SharedPreferences prefs) {
        this.activity = activity;
        this.reviewManager = reviewManager;
        this.prefs = prefs;
    }

    @Override
    public final void onComplete(Task task) {
        // This runs once the task finishes, whether it succeeded or failed, so the task is passed
        // on for its outcome to be checked.
        MainActivity.dispatchReviewFlowRequested(activity, reviewManager, prefs, task);
    }
}
