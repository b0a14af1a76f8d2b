/*
 * Reads and writes upgrade-related smart-locker flags in the single-process store file
 * optimizer_smart_locker_upgrade.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class SmartLockerUpgrader {

    private static final String FILE_NAME = "optimizer_smart_locker_upgrade";
    private static final String PREF_KEY_IS_UPGRADED_FROM_OLD_SMART_LOCKER = "PREF_KEY_IS_UPGRADED_FROM_OLD_SMART_LOCKER";
    private static final String PREF_KEY_SMART_LOCKER_FORCE_STATE = "PREF_KEY_SMART_LOCKER_FORCE_STATE";

    public static boolean isUpgradedFromOldSmartLocker() {
        // Reads true until clearOldUpgradeFlag has stored false.
        return MMKVStorage.getSingleProcess(HSApplication.p(), FILE_NAME).getBoolean(PREF_KEY_IS_UPGRADED_FROM_OLD_SMART_LOCKER, true);
    }

    public static boolean isSmartLockerForceOpened() {
        // Reports forced-open only when the stored state is exactly "open"; a missing key reads as
        // empty and gives false.
        return "open".equals(MMKVStorage.getSingleProcess(HSApplication.p(), FILE_NAME).getString(PREF_KEY_SMART_LOCKER_FORCE_STATE, ""));
    }

    public static void clearOldUpgradeFlag() {
        // The flag is written only on first launch. A fresh install therefore reads false, while
        // other installs keep the stored value or the default true.
        if (BuildUtils.isFirstLaunch()) {
            MMKVStorage.getSingleProcess(HSApplication.p(), FILE_NAME).putBoolean(PREF_KEY_IS_UPGRADED_FROM_OLD_SMART_LOCKER, false);
        }
    }

}
