/*
 * Called with the NativeAd3 once rendering completes.
 */
package com.drabevik.max.cleaner.booster;

public interface NativeAdRenderListener {
    void onRendered(NativeAd3 ad);
}
