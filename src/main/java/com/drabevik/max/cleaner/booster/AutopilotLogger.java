package com.drabevik.max.cleaner.booster;

/**
 * The app's name for the topic and app event logging of AnalyticsTopicLogger.
 */
public class AutopilotLogger extends AnalyticsTopicLogger {
}
