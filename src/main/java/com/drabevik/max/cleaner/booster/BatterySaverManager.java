/*
 * Process-wide holder for the battery saver's loaded app usage list and a loaded flag, plus
 * constant package-name lists. shouldRefresh combines that flag with the time the detail page was
 * last hidden, read from BatterySaverContentProvider, to decide whether new data is due. Callers
 * set the list and the flag after loading.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;

import java.util.Arrays;
import java.util.List;

public class BatterySaverManager {

    private boolean dataLoaded = false;

    private BatterySaverManager() {
    }

    /**
     * Arrays.asList gives fixed-size lists: set works, but add or remove throw
     * UnsupportedOperationException.
     */
    public static final List<String> systemPackages = Arrays.asList(
            "com.motorola",
            "system",
            "com.android",
            "com.htc",
            "com.huawei",
            "com.lge",
            "com.miui",
            "com.google.android.gms"
    );

    public static final List<String> socialPackages = Arrays.asList(
            "com.facebook.orca",
            "com.facebook.katana",
            "com.instagram.android",
            "com.whatsapp",
            "com.twitter.android",
            "com.skype.polaris",
            "com.snapchat.android",
            "com.pinterest",
            "co.vine.android"
    );

    public static final List<String> googlePackages = Arrays.asList(
            "com.android.vending",
            "com.google.android.dialer",
            "com.google.android.apps.maps",
            "com.google.android.apps.plus",
            "com.android.chrome",
            "com.google.android.apps.walletnfcrel",
            "com.google.android.videos",
            "com.google.android.apps.photos",
            "com.google.android.apps.books",
            "com.android.providers.userdictionary",
            "com.google.android.play.games",
            "com.google.android.apps.magazines",
            "com.google.android.GoogleCamera"
    );

    public static BatterySaverManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean shouldRefresh() {
        // With data loaded and the page hidden 90 s ago this gives false; after 120 s (2*60*1000
        // ms), or while nothing has been loaded, it gives true.
        return System.currentTimeMillis() - BatterySaverContentProvider.getDetailDisappearTime() >= 2*60*1000L || !dataLoaded;
    }

    private List<HSAppUsageInfo> usageInfos;

    public List<HSAppUsageInfo> getUsageInfos() {
        return usageInfos;
    }

    /**
     * True when the provider reports that cleaning is not valid in the current session.
     */
    public boolean isPowerSaveDisabled(){
        return !BatterySaverContentProvider.isCleanValidInCurrentSession();
    }

    public void setUsageInfos(List<HSAppUsageInfo> usageInfos) {
        this.usageInfos = usageInfos;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    static class SingletonHolder {
        /**
         * JVM class initialization creates this once, the first time getInstance reads it.
         */
        private static final BatterySaverManager INSTANCE = new BatterySaverManager();
    }
}
