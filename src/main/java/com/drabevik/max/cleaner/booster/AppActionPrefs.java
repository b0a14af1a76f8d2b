/*
 * Keeps per-day counts of app installs, updates and uninstalls in one named MMKVStorage store.
 * Each count has a companion timestamp key, and a count is reported only while its timestamp falls
 * on today, so a count from an earlier day reads as 0 without being erased. The record methods,
 * called from AppActionMonitorManager, either add one to today's count or restart it at 1 and
 * stamp the current time.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class AppActionPrefs {
    /**
     * Epoch milliseconds of the first install recorded on the current day; rewritten only when a
     * new day starts.
     */
    private static final String PREF_KEY_LAST_INSTALL_RECORD_DATE = "PREF_KEY_LAST_INSTALL_RECORD_DATE";
    private static final String PREF_KEY_APP_COUNT_INSTALLED_TODAY = "PREF_KEY_APP_COUNT_INSTALLED_TODAY";
    private static final String PREF_KEY_LAST_UPDATE_RECORD_DATE = "PREF_KEY_LAST_UPDATE_RECORD_DATE";
    private static final String PREF_KEY_APP_COUNT_UPDATED_TODAY = "PREF_KEY_APP_COUNT_UPDATED_TODAY";
    private static final String PREF_KEY_LAST_UNINSTALL_RECORD_DATE = "PREF_KEY_LAST_UNINSTALL_RECORD_DATE";
    private static final String PREF_KEY_APP_COUNT_UNINSTALLED_TODAY = "PREF_KEY_APP_COUNT_UNINSTALLED_TODAY";

    public static int getInstalledTodayCount() {
        // Returns the stored number only while its stamp is today; otherwise that number belongs
        // to an earlier day and 0 is returned.
        if (DateUtils.isToday(getLastInstallRecordDate())) {
            return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").getInt(PREF_KEY_APP_COUNT_INSTALLED_TODAY, 0);
        }
        return 0;
    }

    static void recordAppInstall() {
        // Example: stamp on an earlier day with 3 stored; the first install today takes the else
        // branch, stamps now and writes 1, and the next install sees today and writes 2.
        if (DateUtils.isToday(getLastInstallRecordDate())) {
            // Reads through the getter, which repeats the today check and gives 0 when no count is
            // stored yet.
            int todayInstalled = getInstalledTodayCount() + 1;
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").putInt(PREF_KEY_APP_COUNT_INSTALLED_TODAY, todayInstalled);
        } else {
            // The stamp is written only here, so it marks the first event of the day, not the
            // latest one.
            setLastInstallRecordDate(System.currentTimeMillis());
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").putInt(PREF_KEY_APP_COUNT_INSTALLED_TODAY, 1);
        }
    }

    public static int getUpdatedTodayCount() {
        if (DateUtils.isToday(getLastUpdateRecordDate())) {
            return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").getInt(PREF_KEY_APP_COUNT_UPDATED_TODAY, 0);
        }
        return 0;
    }

    static void recordAppUpdate() {
        // Same day-rollover rule as recordAppInstall, applied to the update keys.
        if (DateUtils.isToday(getLastUpdateRecordDate())) {
            int todayUpdated = getUpdatedTodayCount() + 1;
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").putInt(PREF_KEY_APP_COUNT_UPDATED_TODAY, todayUpdated);
        } else {
            setLastUpdateRecordDate(System.currentTimeMillis());
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").putInt(PREF_KEY_APP_COUNT_UPDATED_TODAY, 1);
        }
    }

    public static int getUninstalledTodayCount() {
        if (DateUtils.isToday(getLastUninstallRecordDate())) {
            return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").getInt(PREF_KEY_APP_COUNT_UNINSTALLED_TODAY, 0);
        }
        return 0;
    }

    static void recordAppUninstall() {
        // Same day-rollover rule as recordAppInstall, applied to the uninstall keys.
        if (DateUtils.isToday(getLastUninstallRecordDate())) {
            int todayUninstalled = getUninstalledTodayCount() + 1;
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").putInt(PREF_KEY_APP_COUNT_UNINSTALLED_TODAY, todayUninstalled);
        } else {
            setLastUninstallRecordDate(System.currentTimeMillis());
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").putInt(PREF_KEY_APP_COUNT_UNINSTALLED_TODAY, 1);
        }
    }

    private static long getLastUninstallRecordDate() {
        // Returns 0L when no stamp has been stored yet.
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").getLong(PREF_KEY_LAST_UNINSTALL_RECORD_DATE, 0L);
    }

    private static void setLastUninstallRecordDate(long time) {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").putLong(PREF_KEY_LAST_UNINSTALL_RECORD_DATE, time);
    }

    private static long getLastUpdateRecordDate() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").getLong(PREF_KEY_LAST_UPDATE_RECORD_DATE, 0L);
    }

    private static void setLastUpdateRecordDate(long time) {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").putLong(PREF_KEY_LAST_UPDATE_RECORD_DATE, time);
    }

    private static long getLastInstallRecordDate() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").getLong(PREF_KEY_LAST_INSTALL_RECORD_DATE, 0L);
    }

    private static void setLastInstallRecordDate(long time) {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_action_utils").putLong(PREF_KEY_LAST_INSTALL_RECORD_DATE, time);
    }
}
