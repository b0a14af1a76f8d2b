/*
 * Keeps big-file scan bookkeeping in the multi-process MMKV store "optimizer_big_files". It
 * records the last scan time, the last open time, when the over-size result was last refreshed,
 * and whether the last scan found large data. Unset longs read as 0 and the flag reads as false,
 * so a device that was never scanned looks long overdue for a scan.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class BigFilesPrefs {

    /**
     * Each accessor looks the store up again by name on every call; no handle is kept.
     */
    static class PrefsStore {
        private static long getLong(String key) {
            return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_big_files").getLong(key, 0);
        }

        private static void putLong(String key, long value) {
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_big_files").putLong(key, value);
        }

        private static void putBoolean(String key, boolean value) {
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_big_files").putBoolean(key, value);
        }

        private static boolean getBoolean(String key) {
            return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_big_files").getBoolean(key, false);
        }
    }

    public static long getLastScanTime() {
        return PrefsStore.getLong("PREF_KEY_LAST_BIG_FILES_SCAN_TIME_MILLIS");
    }

    public static long getLastOverSizeUpdateTime() {
        return PrefsStore.getLong("PREF_KEY_BIG_FILES_DATA_LAST_UPDATE_OVER_SIZE_TIME_MILLIS");
    }

    public static void setLastOpenTime(long time) {
        PrefsStore.putLong("PREF_KEY_LAST_OPEN_BIG_FILES_TIME_MILLIS", time);
    }

    public static long getLastOpenTime() {
        return PrefsStore.getLong("PREF_KEY_LAST_OPEN_BIG_FILES_TIME_MILLIS");
    }

    public static void setLastScanTime(long time) {
        PrefsStore.putLong("PREF_KEY_LAST_BIG_FILES_SCAN_TIME_MILLIS", time);
    }

    /**
     * Written whenever the large-data flag is refreshed: when a scan crosses 1 GB and when a scan
     * succeeds.
     */
    public static void setLastOverSizeUpdateTime(long time) {
        PrefsStore.putLong("PREF_KEY_BIG_FILES_DATA_LAST_UPDATE_OVER_SIZE_TIME_MILLIS", time);
    }

    /**
     * Stored under a key that says SIZE but holds a boolean, so the getter below must read it with
     * getBoolean.
     */
    public static void setLastScanHasLargeData(boolean hasLargeData) {
        PrefsStore.putBoolean("PREF_KEY_LAST_SCAN_BIG_FILES_DATA_SIZE", hasLargeData);
    }

    public static boolean hasLargeDataFromLastScan() {
        return PrefsStore.getBoolean("PREF_KEY_LAST_SCAN_BIG_FILES_DATA_SIZE");
    }
}
