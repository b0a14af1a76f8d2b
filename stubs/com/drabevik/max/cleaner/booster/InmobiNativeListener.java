// Stand-in for the InMobi SDK (com.inmobi.ads, not served; the code names it by this renamed class): answers as a network with no fill.
package com.drabevik.max.cleaner.booster;

public abstract class InmobiNativeListener {
    public void onAdLoadSucceeded(InmobiNativeRequest nativeAd) {
    }

    public void onAdLoadFailed(InmobiNativeRequest nativeAd, InmobiRequestStatus status) {
    }

    public void onAdClicked(InmobiNativeRequest nativeAd) {
    }

    public void onAdImpressed(InmobiNativeRequest nativeAd) {
    }
}
