/*
 * Keeps the full-scan feature's flags in the multi-process MMKV store "optimizer_full_scan" and
 * reads the feature switch from remote config. The guide-alert flag reads false until
 * setGuideAlertShown writes true. The first-time flag reads true until setFirstTimeFullScanDone
 * writes false, so both flags change in one direction only. setLastFullScanTime writes a timestamp
 * that no method here reads back.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class FullScanPrefs {
    public static void setGuideAlertShown() {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_full_scan").putBoolean("PREF_HAD_SHOW_GUIDE_ALERT", true);
    }

    public static boolean isFullScanEnabled() {
        // The feature stays off unless remote config returns true for this key.
        return RemoteConfig.getBooleanVariation("topic-l-77eblkhrn", "enable_fullscan_function", false);
    }

    public static void setFirstTimeFullScanDone() {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_full_scan").putBoolean("PREF_FIRST_TIME_FULL_SCAN", false);
    }

    public static boolean isGuideAlertShown() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_full_scan").getBoolean("PREF_HAD_SHOW_GUIDE_ALERT", false);
    }

    public static void setLastFullScanTime(long time) {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_full_scan").putLong("PREF_LAST_FULL_SCAN_TIME", time);
    }

    public static boolean isFirstTimeFullScan() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_full_scan").getBoolean("PREF_FIRST_TIME_FULL_SCAN", true);
    }
}
