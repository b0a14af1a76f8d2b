/*
 * Decides whether a running app should be kept rather than cleaned, by checking its package name
 * against three lists and then its traits. The constructor reads the protect list, the unprotect
 * list, the white list and the music-player switch once, and shouldKeepApp reuses those values on
 * every call.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.List;

public class BrowsingAppFilter {
    private boolean musicPlayerCheckEnabled;
    private List<String> protectedPackages;
    private List<String> ignoredPackages;
    private List<String> extraProtectedPackages;

    public BrowsingAppFilter() {
        protectedPackages = NormalBoostProvider.getIgnoreList(HSApplication.p());
        ignoredPackages = NormalBoostProvider.getUnignoreList(HSApplication.p());
        extraProtectedPackages = ScanOptions.getWhiteList();
        musicPlayerCheckEnabled = CallbackHandlers.isEnabled();
    }

    /**
     * The checks run in a fixed order, so a package in both protectedPackages and ignoredPackages
     * is kept, and a package in ignoredPackages is released before any trait is checked. Because
     * && binds tighter than ||, music players count only when musicPlayerCheckEnabled is true, and
     * system apps count only when checkSysApp is true and the app is not launchable.
     */
    public boolean shouldKeepApp(HSAppInfo hsAppInfo, boolean checkSysApp) {
        if (protectedPackages.contains(hsAppInfo.getPackageName())) {
            return true;
        }
        if (ignoredPackages.contains(hsAppInfo.getPackageName())) {
            return false;
        }
        if (hsAppInfo.isRecentApp() || extraProtectedPackages.contains(hsAppInfo.getPackageName())
                || hsAppInfo.isInputApp() || hsAppInfo.isLauncherApp() || hsAppInfo.isAlarmApp() || hsAppInfo.isMusicPlayer() && musicPlayerCheckEnabled || checkSysApp && hsAppInfo.isSysApp() && !hsAppInfo.isLaunchable()) {
            return true;
        }
        return false;
    }
}
