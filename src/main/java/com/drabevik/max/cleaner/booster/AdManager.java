/*
 * Static state shared by all threads: which placements are active, one reusable loader per
 * placement, and a count of ad chances per placement. Ad calls pass the same name as both app and
 * ad placement to NativeAdManagerWrapper. preload and fetchAds return early or empty while ads are
 * disabled or consent is missing. deactivate links the registries by also cancelling and dropping
 * the placement's kept loader.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's entry to native ads: a screen activates its placement, preloads, and then fetches
 * cached ads or creates a loader. App placement and ad placement have the same name.
 */
public class AdManager {
    private static final String TAG = "APP_AD_MANAGER";

    private static final Set<String> activePlacements = new HashSet<>();
    private static final Map<String, NativeAdLoader> loaders = new HashMap<>();
    private static final Map<String, Integer> chances = new HashMap<>();

    public static synchronized void activate(String placement) {
        activePlacements.add(placement);
        Logger.log(TAG, "activate(), placement = " + placement);
    }

    /**
     * Also cancels and forgets the placement's loader, so the next getLoader call makes a fresh
     * one.
     */
    public static synchronized void deactivate(String placement) {
        activePlacements.remove(placement);
        removeLoader(placement);
    }

    public static synchronized boolean isActive(String placement) {
        return activePlacements.contains(placement);
    }

    public static void preload(String placement) {
        preload(1, placement);
    }

    public static void preload(int count, String placement) {
        if (AdConfig2.getInstance().isAdDisabled() || !ConsentManager.getInstance().isGdprConsentGranted()) {
            return;
        }
        NativeAdManagerWrapper.preloadAds(count, placement, placement);
    }

    /**
     * Returns a new loader on every call, unlike getLoader. This loader is not kept, so deactivate
     * and removeLoader do not reach it.
     */
    public static NativeAdLoader createLoader(String placement) {
        return new NativeAdLoader(placement);
    }

    /** One loader is kept per placement until removeLoader. */
    public static synchronized NativeAdLoader getLoader(String placement) {
        NativeAdLoader loader = loaders.get(placement);
        if (loader == null) {
            loader = createLoader(placement);
            loaders.put(placement, loader);
        }
        return loader;
    }

    public static synchronized void removeLoader(String placement) {
        NativeAdLoader loader = loaders.remove(placement);
        if (loader != null) {
            loader.cancel();
        }
    }

    /**
     * Returns at most one ad, because the wrapper gives back a single ad or null. The list is
     * empty, never null.
     */
    public static List<NativeAd2> fetchAds(String placement) {
        List<NativeAd2> ads = new ArrayList<>();
        if (AdConfig2.getInstance().isAdDisabled() || !ConsentManager.getInstance().isGdprConsentGranted()) {
            return ads;
        }
        NativeAd2 ad = NativeAdManagerWrapper.fetchAd(placement, placement);
        if (ad != null) {
            ads.add(ad);
        }
        return ads;
    }

    /**
     * Unlike fetchAds, this makes no check of the ad switch or consent.
     */
    public static List<NativeAd2> getCachedAds(String placement) {
        List<NativeAd2> ads = new ArrayList<>();
        NativeAd2 ad = NativeAdManagerWrapper.fetchFromCache(placement, placement);
        if (ad != null) {
            ads.add(ad);
        }
        return ads;
    }

    public static List<LoadedAd> getAds(String placement) {
        List<LoadedAd> ads = new ArrayList<>();
        for (NativeAd2 ad : fetchAds(placement)) {
            ads.add(new LoadedAd(ad.getAppPlacement(), ad.getAdPlacement(), ad.getNativeAd()));
        }
        return ads;
    }

    /**
     * Releases the single cached ad, if there is one, that getCachedAds returns.
     */
    public static void clearCache(String placement) {
        for (NativeAd2 ad : getCachedAds(placement)) {
            ad.release();
        }
    }

    /** Counts the times a placement could have shown an ad. */
    public static synchronized void recordAdChance(String placement) {
        // The first chance stores 1, the next 2, and so on. The counts live only in this static
        // map.
        Integer count = chances.get(placement);
        chances.put(placement, count == null ? 1 : count + 1);
        Logger.log(TAG, "chance, placement = " + placement);
    }

    /**
     * Returns 0 for a placement that was never recorded.
     */
    public static synchronized int getChanceCount(String placement) {
        Integer count = chances.get(placement);
        return count == null ? 0 : count;
    }
}
