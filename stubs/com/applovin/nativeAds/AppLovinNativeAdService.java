// Stand-in for the AppLovin SDK (not served): answers as a network with no fill.
package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinErrorCodes;

public class AppLovinNativeAdService {

    public void loadNativeAds(String zoneId, String placement, final AppLovinNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeAdsFailedToLoad(AppLovinErrorCodes.NO_FILL);
            }
        });
    }
}
