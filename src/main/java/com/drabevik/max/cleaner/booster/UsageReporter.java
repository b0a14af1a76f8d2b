package com.drabevik.max.cleaner.booster;

import android.content.Context;

/**
 * The daily usage report: tells autopilot that the app was in use on this day (its extended
 * active event).
 */
public class UsageReporter {
    public static void report(Context context) {
        AnalyticsTopicLogger.logExtendedActive();
    }
}
