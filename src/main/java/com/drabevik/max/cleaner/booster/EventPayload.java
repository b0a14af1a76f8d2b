/*
 * A string-keyed map of values that travels with an AppEvent.
 */
package com.drabevik.max.cleaner.booster;

import java.util.HashMap;
import java.util.Map;

/**
 * The values that go with an AppEvent.
 */
public class EventPayload {
    private final Map<String, Object> values = new HashMap<>();

    /**
     * Returns this so puts can be chained; a repeated key replaces the earlier value.
     */
    public EventPayload put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }
}
