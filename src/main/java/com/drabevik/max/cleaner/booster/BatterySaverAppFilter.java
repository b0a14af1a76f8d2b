/*
 * Decides which running apps are kept, using package lists and a music-player setting read once at
 * construction; shouldKeepApp() returns true to keep an app and false to let it go.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverAppFilter {
    private List<String> protectedPackages;
    private List<String> blockedPackages;
    private List<String> ignoredPackages;
    private boolean musicPlayerAllowed;

    /**
     * The lists are copied into new ArrayLists and the music flag is read once, so later changes
     * to the sources need a new filter.
     */
    public BatterySaverAppFilter() {
        protectedPackages = new ArrayList<String>();
        blockedPackages = new ArrayList<String>();
        ignoredPackages = new ArrayList<String>();

        protectedPackages.addAll(BatterySaverContentProvider.getIgnoreList());
        blockedPackages.addAll(BatterySaverContentProvider.getUnignoreList());
        ignoredPackages.addAll(AppWhitelist.getWhitelist());

        musicPlayerAllowed = MainThreadHandlers.isMusicPlayerAllowed();
    }

    /**
     * Checks run in order and the first match wins: a package in both the ignore and unignore
     * lists is kept, and an unignored package is dropped even if it is a launcher or whitelisted.
     * With smartClean, system apps that are not launchable are also kept.
     */
    public boolean shouldKeepApp(HSAppInfo runningInfo, boolean smartClean) {
        boolean ret = true;
        if (protectedPackages.contains(runningInfo.getPackageName())) {
            ret = true;
        } else if (blockedPackages.contains(runningInfo.getPackageName())) {
            ret = false;
        } else if (runningInfo.isRecentApp() || ignoredPackages.contains(runningInfo.getPackageName()) || runningInfo.isInputApp() || runningInfo.isLauncherApp()
                || runningInfo.isAlarmApp() || (runningInfo.isMusicPlayer() && musicPlayerAllowed)) {
            ret = true;
        } else if (smartClean && runningInfo.isSysApp() && !runningInfo.isLaunchable()) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }
}
