package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

/**
 * How often an external content may rescan: a content that found something waits the configured
 * hours (Application.ContentRecommendRule.ExternalContent.<name>.ScanIntervalInHour, default 24)
 * before it scans again.
 */
public class ScanIntervalConfig {
    private static final String PREF_FILE = "optimizer_scan_interval";

    public static boolean isAllowed(String contentName) {
        long last = MMKVStorage.getSingleProcess(HSApplication.p(), PREF_FILE).getLong(contentName, 0);
        long interval = ConfigHelper.getConfigIntDefault(24, new String[]{"Application", "ContentRecommendRule", "ExternalContent", contentName, "ScanIntervalInHour"}) * 60L * 60 * 1000;
        return System.currentTimeMillis() - last >= interval;
    }

    public static void recordValidContent(String contentName) {
        MMKVStorage.getSingleProcess(HSApplication.p(), PREF_FILE).putLong(contentName, System.currentTimeMillis());
    }
}
