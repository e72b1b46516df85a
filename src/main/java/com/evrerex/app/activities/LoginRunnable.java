/*
 * Carries one of two LoginActivity steps as a Runnable: selector 0 calls goToMain and any other
 * value calls runEntrance.
 */
package com.evrerex.app.activities;

public final class LoginRunnable implements Runnable {

    public final LoginActivity activity;
    public final int selector;

    public LoginRunnable(LoginActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                activity.goToMain();
                return;
            default:
                activity.runEntrance();
        }
    }
}
