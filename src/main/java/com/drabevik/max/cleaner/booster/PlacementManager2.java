package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

/**
 * Keeps the placements that show content unasked (app launch, back to the launcher, done page
 * alerts) apart: after one of them showed content, none shows again until the configured
 * interval (minutes, default 10) has passed.
 */
public class PlacementManager2 {
    private static final PlacementManager2 INSTANCE = new PlacementManager2();

    public static PlacementManager2 getInstance() {
        return INSTANCE;
    }

    private MMKVStorage storage() {
        return MMKVStorage.getMultiProcess(HSApplication.getContext(), "optimizer_unexpected_placements");
    }

    public boolean isPlacementsAvailable() {
        long interval = ConfigHelper.getConfigIntDefault(10, "Application", "ContentRecommendRule", "UnexpectedPlacements", "IntervalMinutes") * 60L * 1000L;
        return System.currentTimeMillis() - storage().getLong("PREF_KEY_LAST_SHOWN_TIME", 0L) >= interval;
    }

    public void onContentShown() {
        storage().putLong("PREF_KEY_LAST_SHOWN_TIME", System.currentTimeMillis());
    }
}
