/*
 * Holds a name, a string value and a map of extra string pairs, and exposes them through getters
 * only. The extras map is stored and returned as the same reference given to the constructor.
 */
package com.drabevik.max.cleaner.booster;

import java.util.Map;

public class NamedValue {
    private String name;
    private String value;
    private Map<String, String> extras;

    public NamedValue(String name, String value, Map<String, String> extras) {
        this.name = name;
        this.value = value;
        this.extras = extras;
    }

    public String getValue() {
        return value;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getName() {
        return name;
    }
}
