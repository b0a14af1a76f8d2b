// Stand-in for the maker's autopilot framework (not available; obfuscated name): logs an app
// event to autopilot.
package net.vallara.autopilot;

import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;

public class c_2 {
    public static void a(String eventName) {
        AnalyticsTopicLogger.logAppEvent(eventName);
    }
}
