/*
 * Process-wide cache of native ads for the "Done" placement, fed by AdManager.fetchAds.
 * startPromoteActivity calls holdNativeAd to decide whether the ad done page can launch, and that
 * call fills the cache when it is empty. getNativeAd then hands out cached ads one at a time, and
 * getExpressAd hands out the head of a separate banner list. All three give up when there is no
 * network.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

public class PromoteAdHolder {
    private List<NativeAd2> nativeAds;
    private List<BannerAdView> expressAds;
    private static volatile PromoteAdHolder instance;

    private PromoteAdHolder() {
        nativeAds = new ArrayList<NativeAd2>();
        expressAds = new ArrayList<BannerAdView>();
    }

    public static PromoteAdHolder getInstance() {
        if (instance == null) {
            synchronized (PromoteAdHolder.class) {
                if (instance == null) {
                    instance = new PromoteAdHolder();
                }
            }
        }
        return instance;
    }

    public boolean holdNativeAd() {
        Logger.log("PROMOTE_AD_HOLDER", "holdNativeAd(), acbNativeAdList.size = " + nativeAds.size());

        if (!Utils.isNetworkConnected()) {
            Logger.log("PROMOTE_AD_HOLDER", "holdNativeAd(), no network");
            return false;
        }

        // A cache that is already filled counts as success without a new fetch, so ads held from
        // an earlier call are reused.
        if (!nativeAds.isEmpty()) {
            return true;
        }

        List<NativeAd2> manyInOneAdLis = AdManager.fetchAds("Done");
        if (manyInOneAdLis != null && !manyInOneAdLis.isEmpty()) {
            nativeAds.addAll(manyInOneAdLis);
            Analytics.logEvent("DonePage_NativeAds_Fetched", new String[]{"AdPlacement", "ManyInOne"});
            Logger.log("PROMOTE_AD_HOLDER", "holdNativeAd(), fetch manyInOneAdLis size is " + manyInOneAdLis.size());
            Analytics.logEvent("App_ManyInOne_Status", new String[]{"Content", "DonePage", "Action", "Fetch", "Result", "Success"});
            return true;
        }
        Analytics.logEvent("App_ManyInOne_Status", new String[]{"Content", "DonePage", "Action", "Fetch", "Result", "Fail"});

        return false;
    }

    public NativeAd2 getNativeAd() {
        if (!Utils.isNetworkConnected()) {
            return null;
        }

        // With an empty cache, the method fetches directly and returns only the first ad; the rest
        // of that fetch is not kept.
        NativeAd2 NativeAd2 = null;
        if (nativeAds.isEmpty()) {
            List<NativeAd2> tempList = AdManager.fetchAds("Done");
            if (tempList != null && !tempList.isEmpty()) {
                Analytics.logEvent("DonePage_NativeAds_Fetched", new String[]{"AdPlacement", "BoostDone"});
                NativeAd2 = tempList.get(0);
            }
        } else {
            NativeAd2 = nativeAds.remove(0);
        }

        return NativeAd2;
    }

    public BannerAdView getExpressAd() {
        if (!Utils.isNetworkConnected()) {
            return null;
        }

        if (expressAds.isEmpty()) {
            return null;
        }

        BannerAdView adView = expressAds.get(0);
        // The head is removed only when it has loaded. An unloaded head stays in place, and null
        // is returned.
        return adView.isLoaded() ? expressAds.remove(0) : null;
    }

}
