// Stand-in for Google Mobile Ads' AdRequest (the ad service cannot run here).
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
