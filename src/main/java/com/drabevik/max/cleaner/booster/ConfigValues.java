/*
 * Stateless helpers that walk a nested map tree by a path of keys and convert the value found. The
 * number and boolean readers also parse strings. A missing or unusable value falls back to the
 * caller's default, and getMap returns null.
 */
package com.drabevik.max.cleaner.booster;

import java.util.Map;

/**
 * Typed reads from a config tree of maps, by key path. A missing or mistyped value gives the
 * default (null for maps).
 */
public class ConfigValues {

    /**
     * With no keys, the given tree itself is returned. A step onto a value that is not a map, or a
     * null tree, gives null.
     */
    public static Object get(Map<String, ?> config, String... keys) {
        Object value = config;
        for (String key : keys) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, ?> getMap(Map<String, ?> config, String... keys) {
        Object value = get(config, keys);
        return value instanceof Map ? (Map<String, ?>) value : null;
    }

    public static float getFloat(Map<String, ?> config, float defaultValue, String... keys) {
        Object value = get(config, keys);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            // A string is parsed when possible, so "1.5" gives 1.5, while "x" gives the default.
            return value instanceof String ? Float.parseFloat((String) value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int getInt(Map<String, ?> config, int defaultValue, String... keys) {
        Object value = get(config, keys);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // A string like "7" gives 7. A number is truncated, so 7.8 gives 7.
            return value instanceof String ? Integer.parseInt((String) value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(Map<String, ?> config, boolean defaultValue, String... keys) {
        Object value = get(config, keys);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only the string "true", in any letter case, gives true; any other string gives false,
        // not the default.
        return value instanceof String ? Boolean.parseBoolean((String) value) : defaultValue;
    }

    public static String getString(Map<String, ?> config, String defaultValue, String... keys) {
        Object value = get(config, keys);
        // Unlike ConfigReader, a list is not defaulted here; it is turned into its text form.
        return value == null || value instanceof Map ? defaultValue : String.valueOf(value);
    }
}
