/*
 * Static entry points that hand out native ads as NativeAd2 objects tagged with app and ad
 * placements, logging each step to two analytics streams. preloadFromCache and fetchFromCache take
 * from this class's own per-placement cachedAds map. fetchAd asks NativeAdManager for one ad,
 * preloadAds asks it to preload, and createInnerLoader builds an InnerNativeAdLoader for
 * asynchronous loads. Each fetch or load path first calls recordFetchInterval, which keeps the
 * last request time per ad placement in lastFetchTimes.
 */
package com.drabevik.max.cleaner.booster;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAdManagerWrapper {

    /**
     * This map is separate from NativeAdCache.cachedAds; a placement with no entry simply yields
     * no cached ad.
     */
    private static Map<String, List<NativeAd3>> cachedAds = new ConcurrentHashMap<>();
    private static Map<String, Long> lastFetchTimes = new HashMap<>();

    public static NativeAd2 preloadFromCache(String appPlacement, String adPlacement) {
        // This method differs from fetchFromCache only in the analytics event names it logs.
        recordFetchInterval(adPlacement);
        NativeAd2 nativeAd = pollCachedAd(appPlacement, adPlacement);
        if (nativeAd != null) {
            Logger.d("NativeAdWrapper", "AcbNativeAdManagerWrapper preload() " + appPlacement + " " + adPlacement + " load succeed from cache");
            AnalyticsLogger.logEvent("IA_AD_" + adPlacement + "_NativeAd", new String[]{"AdLoad", "load_succeed_from_cache_" + appPlacement});
            AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AdLoad", "load_succeed_from_cache_" + adPlacement});
        }
        return nativeAd;
    }

    private static NativeAd2 pollCachedAd(String appPlacement, String adPlacement) {
        List<NativeAd3> list = cachedAds.get(adPlacement);
        if (list != null) {
            // Expired ads are dropped until a usable one is found.
            while (!list.isEmpty()) {
                // Ads are taken from the head, so the list acts as a queue. For example, [expired,
                // fresh1, fresh2] drops the expired ad and returns fresh1, leaving [fresh2]. The
                // result is null when there is no list or every ad was expired, which leaves the
                // list empty.
                NativeAd3 nativeAd = list.remove(0);
                if (!nativeAd.isExpired()) {
                    return new NativeAd2(appPlacement, adPlacement, nativeAd);
                }
            }
        }
        return null;
    }

    public static NativeAd2 fetchAd(String appPlacement, String adPlacement) {
        AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_NativeAd", new String[]{"StartFetchLoad", adPlacement});
        AnalyticsLogger.logEvent("IA_AD_" + adPlacement + "_NativeAd", new String[]{"StartFetchLoad", appPlacement});
        recordFetchInterval(adPlacement);
        NativeAd2 nativeAd = null;
        // Only one ad is requested and only the first of the result is used; an empty result gives
        // null.
        List<NativeAd3> list = NativeAdCache.fetchAds(adPlacement, 1);
        if (!list.isEmpty()) {
            Logger.d("NativeAdWrapper", "AcbNativeAdManagerWrapper fetch() " + appPlacement + " " + adPlacement + " fetch_succeed");
            AnalyticsLogger.logEvent("IA_AD_" + adPlacement + "_NativeAd", new String[]{"AdFetch", "fetch_succeed_" + appPlacement});
            AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AdFetch", "fetch_succeed_" + adPlacement});
            nativeAd = new NativeAd2(appPlacement, adPlacement, list.get(0));
        } else {
            Logger.d("NativeAdWrapper", "AcbNativeAdManagerWrapper fetch() " + appPlacement + " " + adPlacement + " fetch_failed");
            AnalyticsLogger.logEvent("IA_AD_" + adPlacement + "_NativeAd", new String[]{"AdFetch", "fetch_failed_" + appPlacement});
            AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AdFetch", "fetch_failed_" + adPlacement});
        }
        return nativeAd;
    }

    static void recordFetchInterval(String adPlacement) {
        long duration = -1;
        // The first request for a placement logs a duration of -1, and later requests log the time
        // since the previous one. For example, requests at 1000 ms and 4000 ms log 3000 before
        // formatting.
        if (lastFetchTimes.containsKey(adPlacement)) {
            duration = System.currentTimeMillis() - lastFetchTimes.get(adPlacement).longValue();
        }
        AnalyticsLogger.logEvent("IA_AD_" + adPlacement + "_NativeAd", new String[]{"LoadFetchInterval", AdPlacementUtils.formatDurationRange(duration)});
        // The timestamp is stored after logging so that the next call measures from this one.
        lastFetchTimes.put(adPlacement, System.currentTimeMillis());
    }

    public static NativeAd2 fetchFromCache(String appPlacement, String adPlacement) {
        recordFetchInterval(adPlacement);
        NativeAd2 nativeAd = pollCachedAd(appPlacement, adPlacement);
        if (nativeAd != null) {
            Logger.d("NativeAdWrapper", "AcbNativeAdManagerWrapper preload() " + appPlacement + " " + adPlacement + " fetch succeed from cache");
            AnalyticsLogger.logEvent("IA_AD_" + adPlacement + "_NativeAd", new String[]{"AdFetch", "fetch_succeed_from_cache_" + appPlacement});
            AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AdFetch", "fetch_succeed_from_cache_" + adPlacement});
        }
        return nativeAd;
    }

    public static float getCachedEcpm(String adPlacement) {
        float price = 0.0f;
        // Returns the eCPM of the first unexpired ad without taking it out of the list, or 0 when
        // there is no such ad.
        if (cachedAds.containsKey(adPlacement) && !cachedAds.get(adPlacement).isEmpty()) {
            List<NativeAd3> list = cachedAds.get(adPlacement);
            for (NativeAd3 nativeAd : list) {
                if (nativeAd.isExpired()) {
                    list.remove(nativeAd);
                } else {
                    price = nativeAd.getEcpm();
                    break;
                }
            }
        }
        return price;
    }

    public static InnerNativeAdLoader createInnerLoader(String appPlacement, String adPlacement) {
        return new InnerNativeAdLoader(appPlacement, adPlacement);
    }

    public static void preloadAds(int adCount, String appPlacement, String adPlacement) {
        AnalyticsLogger.logEvent("IA_AD_" + adPlacement + "_NativeAd", new String[]{"AdPreload", "start_preload_" + appPlacement});
        AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AdPreload", "start_preload_" + adPlacement});
        NativeAdManager.getInstance().preload(adCount, adPlacement);
        Logger.d("NativeAdWrapper", "AcbNativeAdManagerWrapper preload() " + appPlacement + " " + adPlacement);
    }
}
