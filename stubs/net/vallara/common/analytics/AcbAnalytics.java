// Stand-in for the maker's analytics (not available): the AppsFlyer event route is not rebuilt,
// an event logged here is sent nowhere.
package net.vallara.common.analytics;

import java.util.Map;

public class AcbAnalytics {
    public static void logEventToAppsFlyer(String eventName, Map<String, Object> values) {
    }
}
