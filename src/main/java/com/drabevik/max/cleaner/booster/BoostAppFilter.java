/*
 * Decides whether a running app must be spared from a memory boost, by checking its package
 * against two package lists and its runtime flags. Both lists and the music-player setting are
 * read once in the constructor, so a filter keeps the values it was built with.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.List;

public class BoostAppFilter {
    private List<String> protectedPackages;
    private List<String> ignoredPackages;
    private boolean musicPlayerAllowed;

    public BoostAppFilter() {
        protectedPackages = NormalBoostProvider.getIgnoreList(HSApplication.p());
        ignoredPackages = ScanOptions.getWhiteList();
        musicPlayerAllowed = CallbackHandlers.shouldKeepMusicPlayer();
    }

    public boolean isWhitelisted(HSAppInfo appMemory) {
        // && binds tighter than ||, so a music player is spared only when musicPlayerAllowed is
        // true, while every other condition spares the app on its own.
        return protectedPackages.contains(appMemory.getPackageName())
                || appMemory.isRecentApp() // Tab Recent
                || ignoredPackages.contains(appMemory.getPackageName()) // White list.
                || appMemory.isInputApp() // Running keyboard app
                || appMemory.isLauncherApp() // Launcher
                || appMemory.isAlarmApp() // Running clock app
                // Running music app case
                || appMemory.isMusicPlayer() && musicPlayerAllowed;

    }
}
