package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;

/**
 * Keeps track of the apps the user had in front during the last hour (RecentAppManager), in the
 * ":work" process.
 */
public class ActivityTracker {
    private static final int RECENT_MINUTES = 60;

    private static RecentAppManager recentAppManager;

    public static synchronized void init() {
        if (recentAppManager == null) {
            recentAppManager = new RecentAppManager();
            recentAppManager.start(RECENT_MINUTES);
        }
    }

    public static synchronized ArrayList<String> getRecentApps() {
        return recentAppManager == null ? new ArrayList<String>() : recentAppManager.getRecentApps();
    }
}
