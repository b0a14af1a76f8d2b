/*
 * Builds ad event parameters, writes ad events to the ad log, and labels elapsed times.
 */
package com.drabevik.max.cleaner.booster;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad events (load, show, adapter results) with their parameters, written to the ad log.
 */
public class EventReporter {

    /**
     * A null placement gives an empty map, and the vendor entry is added only when vendor info is
     * present.
     */
    public static Map<String, String> buildParams(AdPlacement placement) {
        Map<String, String> params = new HashMap<>();
        if (placement != null) {
            params.put("placement_name", placement.getName());
            if (placement.getVendorInfo() != null) {
                params.put("vendor", placement.getVendorInfo().getName());
            }
        }
        return params;
    }

    public static void logEvent(String event, Map<String, ?> params, int count) {
        // Writes one log line, for example "load {placement_name=X} x3" when count is 3.
        AdLogger.log("EventReporter", event + " " + params + " x" + count);
    }

    public static void report(String event, Map<String, ?> params, int count) {
        logEvent(event, params, count);
    }

    /** Elapsed time as a range label, e.g. "1-2s". */
    public static String formatElapsedTime(long elapsedMillis) {
        // Integer division truncates the time: 1999 ms gives 1 s, labelled "1-2s", and 4999 ms
        // gives 4 s, labelled "2-5s". Negative times fall into "0-1s".
        long seconds = elapsedMillis / 1000;
        if (seconds < 1) {
            return "0-1s";
        } else if (seconds < 2) {
            return "1-2s";
        } else if (seconds < 5) {
            return "2-5s";
        } else if (seconds < 10) {
            return "5-10s";
        } else if (seconds < 30) {
            return "10-30s";
        }
        return "30s+";
    }

    public static String formatElapsedDecimal(long elapsedMillis) {
        // The English locale forces a dot as the decimal mark, so 1234 ms becomes "1.2".
        return String.format(java.util.Locale.ENGLISH, "%.1f", elapsedMillis / 1000f);
    }
}
