package com.evrerex.app.activities;

/**
 * Runnable that hands a value to one of SpeedTestActivity's two runnables.
 * Mode 0 selects the first one, any other mode the second.
 */
public final class SpeedTestTask implements Runnable {

    private final int mode;
    private final Runnable target;
    private final double  value;

    public SpeedTestTask(Runnable target, double value, int mode) {
        this.target = target;
        this.value  = value;
        this.mode   = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Mode 0 requires a FirstTestRunnable target. Any other mode requires a
            // SecondTestRunnable, or the cast throws ClassCastException.
            case 0:  ((SpeedTestActivity.FirstTestRunnable) target).applyValue(value); break;
            default: ((SpeedTestActivity.SecondTestRunnable) target).applyValue(value); break;
        }
    }
}
