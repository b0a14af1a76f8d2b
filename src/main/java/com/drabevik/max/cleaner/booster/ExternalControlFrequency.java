/*
 * Rate-limits external content using timestamps in a single-process store. isAllowed refuses when
 * either of two windows is still open. One is global, measured from the last content recorded of
 * any kind. The other is per content, measured from that content's own last time.
 * recordValidContent sets both reference points at once. Each window length comes in hours from
 * remote config, with a default of 24.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class ExternalControlFrequency {
    /**
     * Looks up the last recorded content name, then that content's time. If nothing has been
     * recorded, the time defaults to 0 and the window is treated as closed.
     */
    private static boolean isWithinGlobalInterval() {
        boolean isLessThanInterval = false;
        MMKVStorage preferences = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_external_control_frequency_utils");
        long lastValidTime = preferences.getLong("PREF_KEY_LAST_VALID_TIME_" + preferences.getString("PREF_KEY_LAST_VALID_CONTENT", ""), 0L);
        // The hour value is cast to long before scaling, so fractional hours truncate: 1.5 becomes
        // 3,600,000 ms.
        Long intervalInMillis = Long.valueOf((((long) AutopilotConfig.getDoubleVariation("topic-1531881285297-442", "notification_interval_in_hour", 24.0d)) * 60) * 60) * 1000;
        if (System.currentTimeMillis() - lastValidTime <= intervalInMillis.longValue()) {
            isLessThanInterval = true;
        }
        return isLessThanInterval;
    }

    /**
     * Allows the content only when both the global window and its own window have elapsed.
     */
    public static boolean isAllowed(String content) {
        if (isWithinGlobalInterval() || isWithinModuleInterval(content)) {
            return false;
        }
        return true;
    }

    private static boolean isWithinModuleInterval(String content) {
        long lastValidTime = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_external_control_frequency_utils").getLong("PREF_KEY_LAST_VALID_TIME_" + content, 0L);
        if (System.currentTimeMillis() - lastValidTime <= ((((long) AutopilotConfig.getDoubleVariation("topic-1531881285297-442", "module_interval_in_hour", 24.0d)) * 60) * 60) * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Same truncation as the other intervals: the configured hours are cast to whole hours before
     * being converted to milliseconds.
     */
    public static long getScanIntervalMillis() {
        return (((long) AutopilotConfig.getDoubleVariation("topic-1531881285297-442", "scan_interval_in_hour", 24.0d)) * 60) * 60 * 1000;
    }

    /**
     * Logs a view event, then stores the content as the latest one along with its own timestamp.
     * Both values feed the two interval checks.
     */
    public static void recordValidContent(String content) {
        AutopilotLogger.logTopicEvent("topic-1531881285297-442", "push_viewed");
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_external_control_frequency_utils").putString("PREF_KEY_LAST_VALID_CONTENT", content);
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_external_control_frequency_utils").putLong("PREF_KEY_LAST_VALID_TIME_" + content, System.currentTimeMillis());

    }
}
