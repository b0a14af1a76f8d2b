/*
 * Thin wrapper over AdStatistics traces; endRequest needs the exact tag that startRequest
 * returned.
 */
package com.drabevik.max.cleaner.booster;

public class AdRequestTracker {
    public static String startRequest(String event, String key, String value) {
        return AdStatistics.startTrace(event, key, value);
    }

    public static void endRequest(String tag) {
        AdStatistics.endTrace(tag);
    }
}
