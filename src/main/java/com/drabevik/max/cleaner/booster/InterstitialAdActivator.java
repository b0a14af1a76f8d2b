/*
 * Process-wide registry of app placement names that are switched on. Callers add and remove names
 * in batches and query one name at a time. Every method synchronizes on the single instance, so
 * calls from different threads do not interleave.
 */
package com.drabevik.max.cleaner.booster;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The interstitial app placements switched on in this process.
 */
public class InterstitialAdActivator {
    private static InterstitialAdActivator instance;
    /**
     * A set, so activating a name twice keeps one entry, and one deactivation turns it off.
     */
    private final Set<String> activePlacements = new HashSet<>();

    public static synchronized InterstitialAdActivator getInstance() {
        if (instance == null) {
            instance = new InterstitialAdActivator();
        }
        return instance;
    }

    public synchronized void activatePlacements(String[] appPlacements) {
        activePlacements.addAll(Arrays.asList(appPlacements));
    }

    public synchronized void deactivatePlacements(String[] appPlacements) {
        // Names that are not active are ignored.
        activePlacements.removeAll(Arrays.asList(appPlacements));
    }

    public synchronized boolean isActive(String appPlacement) {
        return activePlacements.contains(appPlacement);
    }
}
