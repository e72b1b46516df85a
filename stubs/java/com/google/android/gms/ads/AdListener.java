// Stand-in for Google Mobile Ads' AdListener (the ad service cannot run here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdOpened() {}
}
