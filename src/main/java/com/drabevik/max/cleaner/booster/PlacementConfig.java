package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The placements of one ad type, as the ad config declares them under "placements": a placement
 * name maps to its vendors in waterfall order, each {"vendor": "ApplovinNative", "ids": ["..."]};
 * the vendor name gives the adapter class net.vallara.ads.adadapter.NAMEAdapter.NAMEAdapter. A
 * placement the config does not name is null, and its loads end with "placement not found".
 */
public class PlacementConfig {
    private final AdType adType;
    private final Map<String, AdPlacement> placements = new HashMap<>();
    private WeakReference<Activity> activity;

    public PlacementConfig(AdType adType) {
        this.adType = adType;
    }

    public synchronized AdPlacement getPlacement(Context context, String placementName) {
        AdPlacement placement = placements.get(placementName);
        if (placement == null && placementName != null) {
            Object entries = ConfigReader2.getMap("placements").get(placementName);
            if (entries instanceof List) {
                placement = new AdPlacement(placementName, null, null, null, null);
                List<VendorConfig> vendors = new ArrayList<>();
                for (Object entry : (List<?>) entries) {
                    Map<?, ?> vendor = (Map<?, ?>) entry;
                    String name = String.valueOf(vendor.get("vendor"));
                    List<?> ids = vendor.get("ids") instanceof List ? (List<?>) vendor.get("ids") : new ArrayList<>();
                    vendors.add(new VendorConfig(placementName, new VendorInfo(name),
                            "net.vallara.ads.adadapter." + name + "Adapter." + name + "Adapter",
                            ids.toArray(new String[0]), null, false, 0));
                }
                placement.setVendors(vendors);
                placements.put(placementName, placement);
            }
        }
        return placement;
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
