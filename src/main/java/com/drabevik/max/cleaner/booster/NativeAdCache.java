/*
 * Holds a shared list of native ads that PlacementAdLoader drains before loading and refills with
 * ads arriving after a cancel. It also builds non-positive loaders and fetches ads through
 * NativeAdManager.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

class NativeAdCache {

    static List<NativeAd3> cachedAds = new ArrayList<>();

    static PlacementAdLoader createLoader(String adPlacement) {
        return new PlacementAdLoader(adPlacement, false);
    }

    static List<NativeAd3> fetchAds(String adPlacement, int adCount) {
        Logger.log("APP_NATIVE_AD_MANAGER", "fetch(), adPlacement = " + adPlacement + ", adCount = " + adCount);
        return NativeAdManager.getInstance().fetchAds(adPlacement, adCount);
    }
}
