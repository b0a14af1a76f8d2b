// Stand-in for the maker's analytics (not available; obfuscated name): logs an event with its
// key/value parameters through the app's Analytics.
package net.vallara.common.analytics;

import com.drabevik.max.cleaner.booster.Analytics;

public class a_2 {
    public static void a(String eventName, String... params) {
        Analytics.logEvent(eventName, params);
    }
}
