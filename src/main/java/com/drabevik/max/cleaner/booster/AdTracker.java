/*
 * Tracks which app placements are active and maps each one to its ad placements through
 * ExpressPlacementMapping. The mapping is queried with 0 on the preload, activation and
 * forced-load paths, and with 1 on the counting and fetch paths. commit rebuilds the whole active
 * set and tells AdPlacementLoaderManager which ad placements to switch off and on. The other
 * methods check isActive first and return early for inactive placements: no event chain, 0, an
 * empty string or no preload. getAdPlacementToFetchLoad picks the ad placement that a banner view
 * is built from.
 */
package com.drabevik.max.cleaner.booster;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdTracker {
    private static Set<String> usedPlacements = new HashSet<>();
    /**
     * Current active app placements. Every read and write in this class runs inside a synchronized
     * block on this set. The set is never reassigned, only cleared and refilled, so the lock
     * object stays the same.
     */
    private static Set<String> activePlacements = new HashSet<>();

    private static boolean isActive(String appPlacement) {
        synchronized (activePlacements) {
            return activePlacements.contains(appPlacement);
        }
    }

    /**
     * For an inactive placement this logs a wasted-chance event and returns, so lastChanceTimes
     * keeps its old value. Otherwise the gap since the previous chance is bucketed by
     * formatDurationRange, with -1 for the first chance. For example, chances at 10000 ms and
     * 25000 ms log -1 and then 15000.
     */
    public static void reportExpressChance(String appPlacement) {
        if (!isActive(appPlacement)) {
            Analytics.logEvent("IA_APP_Placement_Express_Chance_Wasted", new String[]{"Deactive", appPlacement});
            return;
        }

        usedPlacements.add(appPlacement);
        long timeFromLast = lastChanceTimes.containsKey(appPlacement) ? System.currentTimeMillis() - lastChanceTimes.get(appPlacement) : -1;
        Analytics.logEvent("IA_APP_" + appPlacement + "_ExpressAd", new String[]{"Chance", AdPlacementUtils.formatDurationRange(timeFromLast)});
        // The timestamp is stored after logging, so the next call measures its gap from this call.
        lastChanceTimes.put(appPlacement, System.currentTimeMillis());
    }

    /**
     * Last express chance per app placement in epoch milliseconds. It is read and written outside
     * the activePlacements lock, so it is a concurrent map.
     */
    private static Map<String, Long> lastChanceTimes = new ConcurrentHashMap<>();

    public static void reportFrontChance(String appPlacement) {
        Analytics.logEvent("IA_APP_Placement_Express_AdFrontChance", new String[]{"AppPlacement", appPlacement});
    }

    /**
     * Sums the AdPlacementLoaderManager counts over the fetch-side ad placements, so counts 2 and
     * 0 give 2. An inactive placement gives 0 without querying the mapping.
     */
    public static int getAdsCountInPlacement(String appPlacement) {
        int count = 0;
        Logger.logDebug("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdsCountInPlacement() appPlacement : " + appPlacement);
        if (!isActive(appPlacement)) {
            Logger.logDebug("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdsCountInPlacement() AppPlacement " + appPlacement + " is not activated, getAdsCountInPlacement return 0.");
            return count;
        }

        List<String> adplacements = ExpressPlacementMapping.getExpressPlacements(appPlacement, 1);
        for (String adPlacement : adplacements) {
            count += AdPlacementLoaderManager.getInstance().getAdsCount(adPlacement);
        }
        Logger.logDebug("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdsCountInPlacement() AppPlacement " + appPlacement + "count return " + count);
        return count;
    }

    /**
     * cpmEnabled is not read here, and the log always reports cpmFirst false. When load is true,
     * the first preload-side ad placement is returned without an activity check, so that list must
     * be non-empty. Otherwise an inactive or unmapped placement gives an empty string. The first
     * ad placement with ads wins, and the first one overall is the fallback: counts [0, 3, 1] pick
     * the second, and [0, 0] picks the first.
     */
    static String getAdPlacementToFetchLoad(String appPlacement, boolean cpmEnabled, boolean load) {
        Logger.logDebug("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AppPlacement " + appPlacement + " cpmFirst false");

        if (load) {
            return ExpressPlacementMapping.getExpressPlacements(appPlacement, 0).get(0);
        }

        if (!isActive(appPlacement)) {
            Logger.logWarning("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AppPlacement " + appPlacement + " is not activated");
            return "";
        }

        // 返回第一个有数据的 adplacement
        List<String> adPlacements = ExpressPlacementMapping.getExpressPlacements(appPlacement, 1);
        if (adPlacements == null || adPlacements.isEmpty()) {
            Logger.logWarning("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AppPlacement " + appPlacement + " is not declared in ExpressRelationship.java");
            return "";
        }

        String result;
        for (String adPlacement : adPlacements) {
            int count = AdPlacementLoaderManager.getInstance().getAdsCount(adPlacement);
            if (count > 0) {
                result = adPlacement;
                Logger.logDebug("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AdPlacement " + result);
                return result;
            }
        }

        result = adPlacements.get(0);
        return result;
    }

    /**
     * Inactive placements are skipped without an event. Each preload-side ad placement gets two
     * events, one keyed by app placement and one by ad placement, and then a preload with the same
     * count. The count is therefore requested per ad placement, not split across them.
     */
    public static void preload(String appPlacement, int count) {
        Logger.logDebug("ExpressAdWrapper", "AcbExpressAdManagerWrapper preload() appPlacement : " + appPlacement + " count : " + count);
        if (!isActive(appPlacement)) {
            Logger.logDebug("ExpressAdWrapper", "AcbExpressAdManagerWrapper preload() appPlacement : " + appPlacement + " is not activated, return");
            return;
        }

        Analytics.logEvent("IA_APP_" + appPlacement + "_ExpressAd", new String[]{"AppPreload", "start_preload"});
        List<String> adplacements = ExpressPlacementMapping.getExpressPlacements(appPlacement, 0);

        for (String adPlacement : adplacements) {
            Analytics.logEvent("IA_AD_" + adPlacement + "_ExpressAd", new String[]{"AdPreload", "start_preload_" + appPlacement});
            Analytics.logEvent("IA_APP_" + appPlacement + "_ExpressAd", new String[]{"AdPreload", "start_preload_" + adPlacement});
            AdPlacementLoaderManager.getInstance().preload(count, adPlacement);
            Logger.logDebug("ExpressAdWrapper", "AcbExpressAdManagerWrapper preload() adPlacement " + adPlacement + " count : " + count);
        }
    }

    /**
     * Removals are applied before additions, so a placement named in both sets ends up active.
     */
    static void commit(Set<String> appPlacementToActive, Set<String> appPlacementToDeactive) {
        Logger.logDebug("ExpressAdWrapper", "AcbExpressAdManagerWrapper commit() appPlacementToActive " + appPlacementToActive + " appPlacementToDeactive " + appPlacementToDeactive);

        synchronized (activePlacements) {
            // 去重
            Set<String> newActivePlacements = new HashSet<>(activePlacements);
            newActivePlacements.removeAll(appPlacementToDeactive);
            newActivePlacements.addAll(appPlacementToActive);

            // 全量替换
            Set<String> adPlacementToActive = new HashSet<>();
            for (String appPlacement : newActivePlacements) {
                List<String> adplacements = ExpressPlacementMapping.getExpressPlacements(appPlacement, 0);
                adPlacementToActive.addAll(adplacements);
            }
            Set<String> adPlacementToDeactive = new HashSet<>();
            for (String appPlacement : activePlacements) {
                List<String> adplacements = ExpressPlacementMapping.getExpressPlacements(appPlacement, 0);
                adPlacementToDeactive.addAll(adplacements);
            }
            adPlacementToDeactive.removeAll(adPlacementToActive);
            Logger.logDebug("ExpressAdWrapper", "AcbExpressAdManagerWrapper commit() adPlacementToActive " + adPlacementToActive);
            Logger.logDebug("ExpressAdWrapper", "AcbExpressAdManagerWrapper commit() adPlacementToDeactive " + adPlacementToDeactive);
            // Both loader-manager calls run while the lock is held, so isActive callers wait until
            // the set below is swapped and never see the old set after the loader manager has the
            // new one.
            AdPlacementLoaderManager.getInstance().deactivateAdPlacements(adPlacementToDeactive.toArray(new String[adPlacementToDeactive.size()]));
            AdPlacementLoaderManager.getInstance().activateAdPlacements(adPlacementToActive.toArray(new String[adPlacementToActive.size()]));

            // 替换
            activePlacements.clear();
            activePlacements.addAll(newActivePlacements);
        }
    }
}
