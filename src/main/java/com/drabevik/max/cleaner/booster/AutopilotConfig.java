package com.drabevik.max.cleaner.booster;

/**
 * The app's name for the topic-variation reads of RemoteConfig.
 */
public class AutopilotConfig extends RemoteConfig {

    public static boolean getBoolean(String topicID, String variationName, boolean defaultValue) {
        return getBooleanVariation(topicID, variationName, defaultValue);
    }

    public static double getDouble(String topicID, String variationName, double defaultValue) {
        return getDoubleVariation(topicID, variationName, defaultValue);
    }
}
