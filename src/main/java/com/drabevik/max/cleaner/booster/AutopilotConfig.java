package com.drabevik.max.cleaner.booster;

/**
 * The app's name for the topic-variation reads of RemoteConfig.
 */
public class AutopilotConfig extends RemoteConfig {
}
