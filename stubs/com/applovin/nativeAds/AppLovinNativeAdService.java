// Stand-in for the AppLovin SDK (not served): answers as a network with no fill, or, when a test
// sets testCreative, with one plain test creative.
package com.applovin.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinErrorCodes;

import java.util.Collections;

public class AppLovinNativeAdService {
    /** Set only by test code; normal runs answer no fill. */
    public static boolean testCreative;
    /** Impressions and clicks the test creative was told of. */
    public static int impressions, clicks;

    public void loadNativeAds(String zoneId, String placement, final AppLovinNativeAdLoadListener listener) {
        final boolean fill = testCreative;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onNativeAdsLoaded(Collections.<AppLovinNativeAd>singletonList(new TestCreative()));
                } else {
                    listener.onNativeAdsFailedToLoad(AppLovinErrorCodes.NO_FILL);
                }
            }
        });
    }

    static class TestCreative implements AppLovinNativeAd {
        public String getTitle() { return "Test Ad"; }
        public String getCtaText() { return "Install"; }
        public String getIconUrl() { return ""; }
        public String getImageUrl() { return ""; }
        public String getDescriptionText() { return "AppLovin test creative"; }
        public void trackImpression() { impressions++; }
        public void launchClickTarget(Context context) { clicks++; }
    }
}
