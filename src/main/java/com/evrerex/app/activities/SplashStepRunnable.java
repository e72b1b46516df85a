package com.evrerex.app.activities;

/**
 * Runs a SplashActivity$2 step chosen by selector: 0 -> showSuccessToast, else -> showFailureToast.
 */
public final class SplashStepRunnable implements Runnable {
    public final int selector;
    public final SplashActivity$2 owner;

    public SplashStepRunnable(final SplashActivity$2 owner, final int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    /**
     * The selector is fixed at construction, and any value other than 0, including negatives, runs
     * the failure step.
     */
    @Override
    public final void run() {
        switch (this.selector) {
            case 0 -> SplashActivity$2.showSuccessToast(owner);
            default -> SplashActivity$2.showFailureToast(owner);
        }
    }
}
