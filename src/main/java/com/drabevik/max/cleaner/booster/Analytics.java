package com.drabevik.max.cleaner.booster;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The app's analytics entry: the same events as AnalyticsLogger. The instance form takes the ad
 * framework's events, whose extra JSON is not sent anywhere.
 */
public class Analytics extends AnalyticsLogger {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String eventName, Map<String, String> parameters, JsonObject extra) {
        logEvent(eventName, parameters);
    }
}
