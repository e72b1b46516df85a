package com.evrerex.app.activities;

/**
 * Deferred SpeedTestActivity steps. Selectors 0 and 3 report upload and download status, 1 and the
 * default reset those texts, and 2 runs the test.
 */
public final class SpeedTestRunnable implements Runnable {
    public final int selector;
    public final SpeedTestActivity activity;

    public SpeedTestRunnable(SpeedTestActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0: {
                SpeedTestActivity.invokeUploadStatus(this.activity);
                return;
            }
            case 1: {
                SpeedTestActivity.resetUploadText(this.activity);
                return;
            }
            case 2: {
                SpeedTestActivity.invokeRunTest(this.activity);
                return;
            }
            case 3: {
                SpeedTestActivity.invokeDownloadStatus(this.activity);
                return;
            }
            // Selectors 4 and up, and negatives, reset the download text.
            default: {

                SpeedTestActivity.resetDownloadText(this.activity);
            }
        }
    }
}
