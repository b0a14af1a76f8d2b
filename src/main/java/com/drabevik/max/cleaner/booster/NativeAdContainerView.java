/*
 * Displays a NativeAd2 by filling the inherited ad view with its wrapped ad and logging a viewed
 * event under both its app and ad placements; fillNativeAd only forwards to the parent.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

public class NativeAdContainerView extends AdViewHolder {

    public NativeAdContainerView(Context context) {
        super(context);
    }

    public void reportAdViewed(NativeAd2 nativeAd) {
        // An empty stat source is passed for every wrapped ad shown this way.
        super.fillNativeAd(nativeAd.getNativeAd(), "");
        Logger.d("NativeAdWrapper", "AcbNativeAdWrapperContainerView fillNativeAd() " + nativeAd.getAppPlacement() + " " + nativeAd.getAdPlacement() + " Viewed");
        AnalyticsLogger.logEvent("IA_APP_" + nativeAd.getAppPlacement() + "_NativeAd", new String[]{"AdViewed", nativeAd.getAdPlacement()});
        AnalyticsLogger.logEvent("IA_AD_" + nativeAd.getAdPlacement() + "_NativeAd", new String[]{"AdViewed", nativeAd.getAppPlacement()});
    }

    @Override
    public void fillNativeAd(NativeAd3 nativeAd, String statSrc) {
        super.fillNativeAd(nativeAd, statSrc);
    }
}
