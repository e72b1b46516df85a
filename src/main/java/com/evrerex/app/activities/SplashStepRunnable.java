/*
 * Binds an InstallStatusReceiver and a selector into a Runnable. The choice is fixed at
 * construction, and any selector other than 0, negatives included, falls through to the failure
 * toast.
 */
package com.evrerex.app.activities;

/**
 * Runs an InstallStatusReceiver step chosen by selector: 0 -> showSuccessToast, else ->
 * showFailureToast.
 */
public final class SplashStepRunnable implements Runnable {
    public final int selector;
    public final InstallStatusReceiver owner;

    public SplashStepRunnable(final InstallStatusReceiver owner, final int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0 -> owner.showSuccessToast();
            default -> owner.showFailureToast();
        }
    }
}
