/*
 * Holds one rejected request until ApiClient finishes a relogin. run() sends it again through
 * postInternal with allowRetry false, so a second key rejection goes to the callback instead of
 * being queued. endRelogin reads callback directly to report a failed relogin.
 */
package com.evrerex.app.api;

import java.util.Map;

/**
 * Re-sends a request once after a re-login, with retrying disabled.
 */
public final class RetryPostTask implements Runnable {

    public final String endpoint;
    public final Map params;
    public final ApiClient.Callback callback;
    public final ApiClient owner;

    public RetryPostTask(ApiClient owner, String endpoint, Map params, ApiClient.Callback callback) {
        this.owner = owner;
        this.endpoint = endpoint;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        owner.postInternal(endpoint, params, callback, false);
    }
}
