/*
 * Gates ad preloading on the remove-ads purchase, decides whether a placement name is served in
 * the running process, and turns a millisecond duration into a two-second bucket label. Purchase
 * state is read from AdConfig2 on every call, so a later purchase stops further preloads.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class AdPlacementUtils {
    public static void preloadMainProcessAds() {
        if (!AdConfig2.getInstance().isRemoveAdsPurchased()) {
            AdManager.preload(1, "NativeHolderMain");
            ExpressAdManagerWrapper.preload("ExpressHolderMain",1);
            InterstitialAdManagerWrapper.preload(1,"InterstitialHolderMain");
        }
    }

    public static void preloadInterstitialAd(final boolean checkShowConfig) {
        // With checkShowConfig false the remote flag is never read; with true the preload also
        // needs the Application/Ad/OpenScreenWorkEnable config boolean, read with false as its
        // fallback argument.
        if (!AdConfig2.getInstance().isRemoveAdsPurchased() && (!checkShowConfig || ConfigHelper.getConfigBoolean(false, new String[]{"Application", "Ad", "OpenScreenWorkEnable"}))) {
            InterstitialAdManagerWrapper.preload(1,"InterstitialHolderMain");
        }
    }

    /**
     * In the work process this always returns true, and debug builds throw for names outside the
     * open-screen list. In the main process only open-screen placements count.
     */
    public static boolean isPlacementInCurrentProcess(final String appPlacement) {
        if (isWorkProcess()) {
            if (Logger.isDebug() && !AdSwitchManager.PlacementRegistry.getOpenScreenPlacements().contains(appPlacement)) {
                throw new RuntimeException("ad placement " + appPlacement + " not in work process or unknown");
            }
            return true;
        } else {
            return AdSwitchManager.PlacementRegistry.getOpenScreenPlacements().contains(appPlacement);
        }
    }

    /**
     * Any process name other than the package name followed by ":work" counts as not the work
     * process.
     */
    private static boolean isWorkProcess() {
        return HSApplication.qb().equals(HSApplication.p().getPackageName() + ":work");
    }

    /**
     * The input is in milliseconds. Negatives give "<0s" and 16000 and up give "16-s"; 15999
     * truncates to 15 s, then 15/2*2 = 14, giving "14-16s", and 0 to 1999 give "0-2s".
     */
    public static String formatDurationRange(long duration) {
        if (duration < 0) {
            return "<0s";
        } else if (duration >= 16 * 1000) {
            return "16-s";
        } else {
            // Buckets of two seconds, e.g. "4-6s"
            long durationSeconds = duration / 1000;
            return durationSeconds / 2 * 2 + "-" + (durationSeconds / 2 * 2 + 2) + "s";
        }
    }
}
