/*
 * Untyped main-thread task posted from ApiClient's response handler. Kind 0 hands a rejected call
 * to queueForRelogin, and any other kind delivers a parsed reply. What first and second hold
 * depends on kind, so a mismatched pair fails with ClassCastException when the task runs.
 */
package com.evrerex.app.api;

import org.json.JSONObject;

/**
 * Runs on the main thread. kind 0: queues the retry task for re-login.
 * Otherwise: delivers the parsed JSON response to onSuccess.
 */
public final class ResponseTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public ResponseTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // first = ApiClient, second = RetryPostTask (a Runnable)
                ApiClient owner = (ApiClient) first;
                Runnable task = (Runnable) second;
                owner.queueForRelogin(task);
                break;
            }

            // For this case first is the Callback and second the parsed JSONObject, as built by
            // onResponse.
            default:
                ((ApiClient.Callback) first).onSuccess((JSONObject) second);
                break;
        }
    }
}
