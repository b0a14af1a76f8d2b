package com.drabevik.max.cleaner.booster;

/**
 * The topic event logging of AutopilotLogger under the name some screens use.
 */
public class TopicLogger extends AutopilotLogger {
}
