/*
 * Static entry points for the interstitial ads of an app placement. Each method resolves the app
 * placement to its ad placements through AdSwitchManager.PlacementRegistry, then counts, fetches
 * or preloads through InterstitialAdSource. fetchOne requests a single ad, from either the first
 * ad placement that yields one or the one with the highest cpm. Chance reports keep per-placement
 * timestamps so each event carries the time since the previous chance. Loading is handed to
 * InterstitialAdLoaderWrapper.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InterstitialAdManagerWrapper {
    /**
     * Time of the last interstitial chance per app placement, in epoch milliseconds. Only
     * reportInterstitialChance writes it, on each chance.
     */
    private final static Map<String, Long> lastShowTimes = new ConcurrentHashMap<>();
    /**
     * Chooses the fetchOne branch: false takes the first ad placement that returns ads, true takes
     * the one with the highest cpm.
     */
    private static boolean cpmEnabled;

    /**
     * The first chance logs -1 as the elapsed time; later chances log the gap, such as 30000 for
     * calls 30 s apart.
     */
    public static void reportInterstitialChance(String appPlacement) {
        long timeFromLast = lastShowTimes.containsKey(appPlacement) ? System.currentTimeMillis() - lastShowTimes.get(appPlacement) : -1;
        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"Chance", AdPlacementUtils.formatDurationRange(timeFromLast)});
        lastShowTimes.put(appPlacement, System.currentTimeMillis());

    }

    public static void reportFrontChance(String appPlacement) {
        Analytics.logEvent("IA_APP_Placement_Interstitial_AdFrontChance", new String[]{"AppPlacement", appPlacement});
    }

    public static InterstitialAdLoaderWrapper createLoaderWithPlacement(String appPlacement) {
        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper createLoaderWithPlacement() appPlacement : " + appPlacement);

        return new InterstitialAdLoaderWrapper(appPlacement);
    }

    /**
     * Returns 0 when the placement maps to no ad placements; otherwise it sums the
     * InterstitialAdSource counts, so 1 and 2 give 3.
     */
    public static int getAdsCountInPlacement(String appPlacement) {
        int count = 0;
        List<String> adplacements = AdSwitchManager.PlacementRegistry.getPlacements(appPlacement);
        if (adplacements == null || adplacements.isEmpty()) {
            Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper getAdsCountInPlacement() adplacements is null return 0 ");
            return count;
        }

        for (String adPlacement : adplacements) {
            count += InterstitialAdSource.getAdsCount(adPlacement);
        }
        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper getAdsCountInPlacement() count return " + count);
        return count;
    }

    /**
     * Never returns null. An unmapped placement gives an empty list and a fetch_failed event.
     */
    public static List<InterstitialAdWrapper> fetchOne(String appPlacement) {
        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() appPlacement : " + appPlacement);
        List<String> adplacements = AdSwitchManager.PlacementRegistry.getPlacements(appPlacement);
        List<InterstitialAdWrapper> result;
        if (adplacements == null || adplacements.isEmpty()) {
            Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppFetch", "fetch_failed"});
            result = new ArrayList<>();
            return result;
        }

        result = new ArrayList<>();
        StringBuilder loggingInfo = new StringBuilder();
        if (!cpmEnabled) {
            // 如果不支持 cpm ，那么只要前面的有一个返回了就行
            for (String adPlacement : adplacements) {
                List<InterstitialAdWrapper> fetch = InterstitialAdSource.fetchAds(appPlacement, adPlacement, 1);
                result.addAll(fetch);
                Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() no cpm ");
                if (result.size() > 0) {
                    break;
                }
            }
        } else {
            // 支持了 cpm ，拉取其中价格最大的那个
            String adPlacementToFetch = null;
            // maxCpm starts at 0, so a placement with cpm 0 or below is never chosen. If none is
            // positive, nothing is fetched and the result stays empty. The strict comparison keeps
            // the earlier placement on a tie, so cpms 0.5, 1.2, 1.2 pick the second.
            float maxCpm = 0.0f;
            for (String adPlacement : adplacements) {
                float cpm = InterstitialAdSource.getCpm(adPlacement);
                if (cpm > 0) {
                    // Builds placement-cpm pairs joined by '&' with a trailing '&', e.g.
                    // a-0.5&b-1.2&.
                    loggingInfo.append(adPlacement).append("-").append(String.valueOf(cpm)).append("&");
                }
                if (cpm > maxCpm) {
                    maxCpm = cpm;
                    adPlacementToFetch = adPlacement;
                }
                Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() adPlacement : " + adPlacement + " cpm " + cpm);
            }
            if (adPlacementToFetch != null) {
                Analytics.logEvent("IA_AD_" + adPlacementToFetch + "_CpmCompare", new String[]{"CpmDetail", loggingInfo.toString()});
                Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() adPlacementToFetch : " + adPlacementToFetch + " " + "Highest cpm " + maxCpm);
                List<InterstitialAdWrapper> fetch = InterstitialAdSource.fetchAds(appPlacement, adPlacementToFetch, 1);
                result.addAll(fetch);
            }
        }
        // The fetch outcome event is sent once, after whichever branch ran.
        if (result.isEmpty()) {
            Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppFetch", "fetch_failed"});
        } else {
            Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppFetch", "fetch_success"});
        }
        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() result  : " + result);
        return result;
    }

    /**
     * An unmapped placement returns without the start_preload event. Otherwise the same count is
     * passed to each ad placement in turn.
     */
    public static void preload(int count, String appPlacement) {
        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper preload() appPlacement : " + appPlacement +
                " count " + count);
        List<String> adplacements = AdSwitchManager.PlacementRegistry.getPlacements(appPlacement);
        if (adplacements == null || adplacements.isEmpty()) {
            Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper preload() adPlacements is null return ");
            return;
        }

        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppPreload", "start_preload"});
        for (String adPlacement : adplacements) {
            InterstitialAdSource.preloadAd(appPlacement, count, adPlacement);
            Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper preload() adplacement : " + adPlacement);
        }
    }
}
