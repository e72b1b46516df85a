/*
 * Receives the ads SDK initialization callback. Selector 0 ignores it. Any other selector hands
 * the status to the static MainActivity.onAdsInitialized, so no activity reference is held here.
 */
package com.evrerex.app.activities;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class InitializationListener implements OnInitializationCompleteListener {

    public final int selector;

    public InitializationListener(int selector) {
        this.selector = selector;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        switch (selector) {
            case 0:
                // LoginActivity requests its ad without waiting for this callback.
                return;
            default:
                MainActivity.onAdsInitialized(initializationStatus);
        }
    }
}
