package com.evrerex.app.activities;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import callbacks.ResultCallback;
import handlers.ResultHandler;

/**
 * Forwards a completed task, with the stored activity, callback and prefs, to
 * MainActivity.dispatchReviewResult.
 */
public final class ActivityTaskListener implements OnCompleteListener {
    public final MainActivity activity;
    public final ResultCallback callback;
    public final SharedPreferences prefs;

    public ActivityTaskListener(MainActivity mainactivity, ResultHandler listener,
                                SharedPreferences prefs) {
        this.activity = mainactivity;
        this.callback = listener;
        this.prefs = prefs;
    }

    @Override
    public final void onComplete(Task task) {
        // The cast holds because the constructor only accepts a ResultHandler.
        MainActivity.dispatchReviewResult(activity, (ResultHandler) callback, prefs, task);
    }
}
