// Stand-in for Crashlytics/Fabric (not served; renamed in the app): crash reporting and its
// analytics are not rebuilt, nothing is recorded remotely. (obfuscated name) A custom event with its attributes.
package com.drabevik.max.cleaner.booster;

import java.util.LinkedHashMap;
import java.util.Map;

public class aaj {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public aaj(String name) {
        this.name = name;
    }

    public aaj q(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
