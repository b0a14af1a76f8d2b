/*
 * Tracks the active express placements in a singleton and preloads their native ads. The
 * controller's runnable preloads one ad for each placement that is active when it runs. It works
 * on a copy of the set taken under the lock, so preloading runs without holding the lock.
 */
package com.drabevik.max.cleaner.booster;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The express ad placements: which are active, and their ads loaded ahead. Express ads come from
 * the native placements of the same name (see ExpressAdView).
 */
public class AdPlacementLoaderManager {
    private static AdPlacementLoaderManager instance;
    private final Set<String> activePlacements = new HashSet<>();

    public static synchronized AdPlacementLoaderManager getInstance() {
        if (instance == null) {
            instance = new AdPlacementLoaderManager();
        }
        return instance;
    }

    private final PreloadController controller = new PreloadController(new Runnable() {
        @Override
        public void run() {
            for (String placement : getActivePlacements()) {
                preload(1, placement);
            }
        }
    });

    public PreloadController getController() {
        return controller;
    }

    private synchronized String[] getActivePlacements() {
        return activePlacements.toArray(new String[0]);
    }

    /**
     * The set ignores duplicates; a null array throws from Arrays.asList.
     */
    public synchronized void activateAdPlacements(String[] adPlacements) {
        activePlacements.addAll(Arrays.asList(adPlacements));
    }

    public synchronized void deactivateAdPlacements(String[] adPlacements) {
        activePlacements.removeAll(Arrays.asList(adPlacements));
    }

    public synchronized boolean isActive(String adPlacement) {
        return activePlacements.contains(adPlacement);
    }

    public int getAdsCount(String adPlacement) {
        return NativeAdManager.getInstance().getAdCount(adPlacement);
    }

    /**
     * Goes straight to the wrapper, without the ad switch and consent checks that
     * AdManager.preload makes. The name serves as both app and ad placement.
     */
    public void preload(int count, String adPlacement) {
        NativeAdManagerWrapper.preloadAds(count, adPlacement, adPlacement);
    }
}
