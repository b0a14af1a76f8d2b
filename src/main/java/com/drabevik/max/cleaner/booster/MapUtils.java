/*
 * Null-tolerant lookups in a map of config-style values.
 */
package com.drabevik.max.cleaner.booster;

import java.util.Map;

public class MapUtils {
    public static Object getValue(Map<String, ?> map, String key) {
        return map == null ? null : map.get(key);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, ?> getMap(Map<String, ?> map, String key) {
        Object value = getValue(map, key);
        // Returns null both when the key is absent and when the value is not a Map.
        return value instanceof Map ? (Map<String, ?>) value : null;
    }
}
