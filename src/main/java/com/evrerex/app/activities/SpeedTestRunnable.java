/*
 * Packages small SpeedTestActivity steps as Runnables, one per selector. Selectors 0 and 3 set
 * status text from string resources, 1 and the default reset the upload and download fields to two
 * dashes, and 2 calls invokeRunTest.
 */
package com.evrerex.app.activities;

import com.evrerex.app.AppResources;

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
                // setText must run on the main thread, so whoever posts this runnable has to post
                // it there.
                this.activity.tvStatus.setText(AppResources.string.test_upload);
                return;
            }
            case 1: {
                this.activity.tvUl.setText("--");
                return;
            }
            case 2: {
                this.activity.invokeRunTest();
                return;
            }
            case 3: {
                this.activity.tvStatus.setText(AppResources.string.test_download);
                return;
            }
            // Any selector above 3, or negative, resets tvDl.
            default: {

                this.activity.tvDl.setText("--");
            }
        }
    }
}
