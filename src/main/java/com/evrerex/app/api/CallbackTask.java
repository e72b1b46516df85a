/*
 * Carries one error message for a Callback and reports it through onError when posted to the
 * main-thread Handler. kind records which ApiClient path produced it: 0 network, 1 blank or 5xx, 2
 * HTML, 3 parse, 4 no base URL, 5 bad URL. Every kind ends in the same onError call.
 */
package com.evrerex.app.api;

/**
 * Delivers an error message to the callback on the main thread.
 */
public final class CallbackTask implements Runnable {

    public final int kind;
    public final ApiClient.Callback callback;
    public final String message;

    public CallbackTask(ApiClient.Callback callback, String message, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: callback.onError(message); break;
            case 1: callback.onError(message); break;
            case 2: callback.onError(message); break;
            case 3: callback.onError(message); break;
            case 4: callback.onError(message); break;
            default: callback.onError(message); break;
        }
    }
}
