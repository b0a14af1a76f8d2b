/*
 * Immutable description of one ad unit, carried inside CacheResult; fields keep exactly what is
 * passed, with no validation, so null strings stay null.
 */
package com.drabevik.max.cleaner.booster;

public class AdUnitInfo {
    public final String placementId;
    public final String name;
    public final String url;
    public final boolean enabled;
    public final String label;
    public final boolean active;
    public final String description;

    public AdUnitInfo(String placementId, String name, String url, boolean enabled, String label, boolean active, String description) {
        this.placementId = placementId;
        this.name = name;
        this.url = url;
        this.enabled = enabled;
        this.label = label;
        this.active = active;
        this.description = description;
    }
}
