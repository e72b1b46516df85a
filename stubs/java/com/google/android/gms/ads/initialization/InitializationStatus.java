// Stand-in for Google Mobile Ads' InitializationStatus (the ad service cannot run here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
