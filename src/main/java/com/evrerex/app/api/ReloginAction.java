/*
 * Passed to ReloginCallback.doRelogin as its two completion runnables. Both call ApiClient methods
 * that change unsynchronized queue state, so a doRelogin implementation must run them on the main
 * thread, and only one of the two should run per relogin.
 */
package com.evrerex.app.api;

/**
 * Relogin result handler: success -> finishRelogin() (re-calls all queued endpoints),
 * failure -> endRelogin() (ends them with an error).
 */
public final class ReloginAction implements Runnable {

    public final int mode;           // 0 = success, otherwise = failure
    public final ApiClient owner;

    public ReloginAction(ApiClient owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.finishRelogin();
                break;
            default:
                owner.endRelogin();
                break;
        }
    }
}
