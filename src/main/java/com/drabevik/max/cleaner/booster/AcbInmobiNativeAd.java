/*
 * Wraps an InMobi native request as a NativeAd3 so the ad is freed through the common ad
 * lifecycle; click and impression notifications go straight to the base class.
 */
package com.drabevik.max.cleaner.booster;

/**
 * An InMobi native ad; the adapter reports its clicks and impressions.
 */
public class AcbInmobiNativeAd extends NativeAd3 {
    private InmobiNativeRequest nativeRequest;

    public AcbInmobiNativeAd(AdPlacement placement, InmobiNativeRequest nativeRequest) {
        super(placement);
        this.nativeRequest = nativeRequest;
    }

    @Override
    public void notifyClicked() {
        super.notifyClicked();
    }

    @Override
    public void notifyImpression() {
        super.notifyImpression();
    }

    @Override
    protected void release() {
        // The request is destroyed once and the field cleared, so a second release skips it before
        // the base release runs.
        if (nativeRequest != null) {
            nativeRequest.destroy();
            nativeRequest = null;
        }
        super.release();
    }
}
