/*
 * Forwards analytics events to AcbAnalytics for AppsFlyer, but only when the AcbAnalytics class
 * can be loaded at run time.
 */
package com.drabevik.max.cleaner.booster;

import java.util.Map;

import net.vallara.common.analytics.AcbAnalytics;

public class AnalyticsLogger2 {

    public static void logEvent(String name, Map<String, Object> json) {
        if (isAnalyticsAvailable()) {
            AcbAnalytics.logEventToAppsFlyer(name,json);
        }
    }

    public static void logEvent(String name, String... values) {
        if (!isAnalyticsAvailable()) {
        }
    }

    /**
     * Referring to the class forces it to load; a Throwable such as NoClassDefFoundError when the
     * library is absent yields false instead of reaching the caller.
     */
    private static boolean isAnalyticsAvailable() {
        boolean available;
        try {
            AcbAnalytics.class.getSimpleName();
            available = true;
        } catch (Throwable t) {
            available = false;
        }
        return available;
    }

}
