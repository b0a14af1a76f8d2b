package com.drabevik.max.cleaner.booster;

/**
 * Traces that time the first local and remote ad config loads.
 */
public class ConfigTraces {
    public static String localConfigTrace;
    public static String remoteConfigTrace;
}
