/*
 * Static access point for the ad config. Once a ConfigSource is set with setAdConfig, every typed
 * read goes to it. Before that, reads walk the tree last passed to onConfigChanged. Listeners are
 * kept here and attached to the source whichever comes first, the listener or the source. The
 * vendor and version maps are only stored and returned.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the ad config: values come from the loaded ad config (ConfigImpl) and fall back to the
 * given default. Listeners hear about every config change.
 */
public class ConfigReader2 {
    private static ConfigSource adConfig;
    private static Map<String, ?> changedConfig;
    private static Map<String, ?> vendorConfig;
    private static Map<String, ?> versionConfig;
    /**
     * Both this and setAdConfig are synchronized on the class, so a listener cannot be missed
     * while the source is being swapped.
     */
    private static final List<ConfigListener> listeners = new ArrayList<>();
    private static final Map<String, Object> records = new HashMap<>();

    public static synchronized void setAdConfig(ConfigSource config) {
        adConfig = config;
        // The source being set is passed each listener registered so far, so listeners added early
        // still hear about its reloads.
        for (ConfigListener listener : new ArrayList<>(listeners)) {
            config.addListener(listener);
        }
    }

    public static void setVendorConfig(Map<String, ?> config) {
        vendorConfig = config;
    }

    public static Map<String, ?> getVendorConfig() {
        return vendorConfig;
    }

    public static void setVersionConfig(Map<String, ?> config) {
        versionConfig = config;
    }

    public static Map<String, ?> getVersionConfig() {
        return versionConfig;
    }

    public static void onConfigChanged(Map<String, ?> config) {
        changedConfig = config;
    }

    public static synchronized void addListener(ConfigListener listener) {
        listeners.add(listener);
        // If a source already exists, the listener is attached now; otherwise setAdConfig will
        // attach it later.
        if (adConfig != null) {
            adConfig.addListener(listener);
        }
    }

    /** Makes sure the ad config has been read once. */
    public static void preloadConfig() {
        if (adConfig != null) {
            adConfig.getMap();
        }
    }

    public static synchronized void record(String key, Object value) {
        records.put(key, value);
    }

    /**
     * This reads only the tree from onConfigChanged and gives null until that has been called.
     */
    private static Object find(String... keys) {
        Object node = changedConfig;
        for (String key : keys) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** The map at keys; empty when there is none. */
    public static Map<String, ?> getMap(String... keys) {
        if (adConfig != null) {
            return adConfig.getMap(keys);
        }
        Object value = find(keys);
        // Returns a new empty map instead of null, so callers can look up keys without a null
        // check.
        return value instanceof Map ? (Map<String, ?>) value : new HashMap<String, Object>();
    }

    public static String getString(String defaultValue, String... keys) {
        if (adConfig != null) {
            return adConfig.getString(defaultValue, keys);
        }
        Object value = find(keys);
        // Any value that is not null is turned into text, including maps and lists.
        return value == null ? defaultValue : value.toString();
    }

    public static int getInt(int defaultValue, String... keys) {
        if (adConfig != null) {
            return adConfig.getInt(defaultValue, keys);
        }
        Object value = find(keys);
        // Only real numbers count here: a string such as "5" gives the default, unlike in
        // ConfigValues.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static boolean getBoolean(boolean defaultValue, String... keys) {
        if (adConfig != null) {
            return adConfig.getBoolean(defaultValue, keys);
        }
        Object value = find(keys);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
