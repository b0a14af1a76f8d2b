package com.drabevik.max.cleaner.booster;

/**
 * The topic-variation reads of AutopilotConfig under the name some screens use.
 */
public class TopicConfig extends AutopilotConfig {
}
