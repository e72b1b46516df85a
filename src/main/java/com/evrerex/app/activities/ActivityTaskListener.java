package com.evrerex.app.activities;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.play.core.review.ReviewManager;

/**
 * Forwards a completed task, with the stored activity, callback and prefs, to
 * MainActivity.onReviewFlowRequested.
 */
public final class ActivityTaskListener implements OnCompleteListener {
    public final MainActivity activity;
    public final ReviewManager callback;
    public final SharedPreferences prefs;

    public ActivityTaskListener(MainActivity mainactivity, ReviewManager listener,
                                SharedPreferences prefs) {
        this.activity = mainactivity;
        this.callback = listener;
        this.prefs = prefs;
    }

    @Override
    public final void onComplete(Task task) {
        MainActivity.dispatchReviewFlowRequested(activity, callback, prefs, task);
    }
}
