package com.drabevik.max.cleaner.booster;

/**
 * The autopilot app events of the home screen's feature entries.
 */
public class FeatureLogger {
    public static void logEvent(String eventName) {
        AutopilotLogger.logAppEvent(eventName);
    }
}
