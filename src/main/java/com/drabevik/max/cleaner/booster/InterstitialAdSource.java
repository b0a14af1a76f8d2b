package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The interstitial ads loaded per ad placement. Adapters that build interstitials implement
 * AdFactory; a fetch hands the cached ads out wrapped for the app placement.
 */
public class InterstitialAdSource {

    /** An interstitial ad made by an adapter. */
    public static abstract class LoadedAd extends AdPresenter {
        public LoadedAd(AdPlacement placement) {
            super(placement);
        }
    }

    public interface AdFactory extends AdManagerBase.AdRequestOptions {
        LoadedAd createAd(AdConfig placement);
    }

    private static final Map<String, List<AdPresenter>> cachedAds = new HashMap<>();

    static synchronized void addAd(String adPlacement, AdPresenter ad) {
        List<AdPresenter> list = cachedAds.get(adPlacement);
        if (list == null) {
            list = new ArrayList<>();
            cachedAds.put(adPlacement, list);
        }
        list.add(ad);
    }

    public static synchronized int getAdsCount(String adPlacement) {
        List<AdPresenter> list = cachedAds.get(adPlacement);
        if (list == null) {
            return 0;
        }
        int count = 0;
        for (AdPresenter ad : list) {
            if (!ad.isExpired()) {
                count++;
            }
        }
        return count;
    }

    public static synchronized float getCpm(String adPlacement) {
        List<AdPresenter> list = cachedAds.get(adPlacement);
        if (list == null || list.isEmpty()) {
            return 0f;
        }
        return list.get(0).getCpm();
    }

    public static synchronized List<InterstitialAdWrapper> fetchAds(String appPlacement, String adPlacement, int count) {
        List<InterstitialAdWrapper> result = new ArrayList<>();
        List<AdPresenter> list = cachedAds.get(adPlacement);
        while (list != null && !list.isEmpty() && result.size() < count) {
            AdPresenter ad = list.remove(0);
            if (ad.isExpired()) {
                ad.release();
            } else {
                result.add(new InterstitialAdWrapper(appPlacement, adPlacement, ad));
            }
        }
        return result;
    }

    /**
     * The interstitial networks are stand-ins that have no fill, so a preload adds nothing to the
     * cache.
     */
    public static void preloadAd(String appPlacement, int count, String adPlacement) {
        AdLogger.log("InterstitialAdSource", "preload(), appPlacement = " + appPlacement + ", adPlacement = "
                + adPlacement + ", count = " + count + ", cached = " + getAdsCount(adPlacement));
    }

    public static InterstitialLoader createLoader(String appPlacement, String adPlacement) {
        return new InterstitialLoader(appPlacement, adPlacement);
    }
}
