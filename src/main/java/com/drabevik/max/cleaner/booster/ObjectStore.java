/*
 * Deprecated AdNetworkExtras implementation that wraps a string-keyed map.
 */
package com.drabevik.max.cleaner.booster;

import java.util.HashMap;

@Deprecated
public final class ObjectStore implements AdNetworkExtras {
    private final HashMap<String, Object> values = new HashMap<>();

    /**
     * Nothing in this class adds entries, so every lookup returns null, including a lookup with a
     * null key.
     */
    public final Object getValue(String key) {
        return this.values.get(key);
    }
}
