/*
 * Wraps reads and writes of int and boolean values in the multi-process MMKV store named
 * optimizer_junk_clean, opened with the application context.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class JunkCleanPrefs {

    public static int getInt(String key, int def) {
        // The store handle is fetched again on every call rather than kept in a field.
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_junk_clean").getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_junk_clean").getBoolean(key, def);
    }

    public static void putInt(String key, int num) {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_junk_clean").putInt(key, num);
    }

    public static void putBoolean(String key, boolean b) {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_junk_clean").putBoolean(key, b);
    }
}
