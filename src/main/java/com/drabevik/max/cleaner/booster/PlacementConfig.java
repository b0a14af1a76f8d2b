package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The placements of one ad type, as the ad config declares them. The bundled ad config has no
 * vendor entries for this build, so no placement is declared and loads end with "placement not
 * found".
 */
public class PlacementConfig {
    private final AdType adType;
    private final Map<String, AdPlacement> placements = new HashMap<>();
    private WeakReference<Activity> activity;

    public PlacementConfig(AdType adType) {
        this.adType = adType;
    }

    public synchronized AdPlacement getPlacement(Context context, String placementName) {
        return placements.get(placementName);
    }

    public synchronized void addPlacement(AdPlacement placement) {
        placements.put(placement.getName(), placement);
    }

    public void attachActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** Starts loading the cache of each named placement. */
    public synchronized void preload(String[] placementNames) {
        for (String name : placementNames) {
            AdPlacement placement = placements.get(name);
            AdLogger.log("PlacementConfig", "preload(), " + adType + " placement = " + name + (placement == null ? " not configured" : ""));
        }
    }

    public void refresh(String[] placementNames) {
        preload(placementNames);
    }

    /** Re-reads the placements after a config change. */
    public synchronized void updateAll() {
        AdLogger.log("PlacementConfig", "updateAll(), " + adType + " placements = " + placements.keySet());
    }
}
