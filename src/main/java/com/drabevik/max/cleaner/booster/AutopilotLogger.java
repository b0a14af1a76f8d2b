package com.drabevik.max.cleaner.booster;

/**
 * The app's name for the topic and app event logging of AnalyticsTopicLogger.
 */
public class AutopilotLogger extends AnalyticsTopicLogger {

    public static void logEvent(String topicId, String eventName) {
        logTopicEvent(topicId, eventName);
    }

    public static void logEvent(String eventName) {
        logAppEvent(eventName);
    }
}
