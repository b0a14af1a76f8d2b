/*
 * Keeps a per-package usage time plus the list of recorded packages in a multi-process MMKV store.
 * The list is one string of package names joined by newlines, and each time is a long under
 * PREF_KEY_USAGE_TIME_ plus the package name. record and removeApp rewrite the list under the
 * class lock; reads are not synchronized.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The apps the data-thieves check stopped, with the time each was last seen using data, kept in
 * the multi-process store "optimizer_data_thieves".
 */
public class AppUsageRecorder {

    private static final String FILE = "optimizer_data_thieves";
    private static final String PREF_KEY_RECORDED_APPS = "PREF_KEY_RECORDED_APPS";
    private static final String PREF_KEY_USAGE_TIME_PREFIX = "PREF_KEY_USAGE_TIME_";

    private static MMKVStorage storage() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), FILE);
    }

    /**
     * Adds packages not yet listed, in map iteration order, and overwrites their times; a null
     * time is stored as 0. For example, list "a" with map {a=5, b=7} gives the list "a\nb" and
     * times a=5 and b=7.
     */
    public static synchronized void record(Map<String, Long> usageTimes) {
        List<String> apps = getUsageList();
        MMKVStorage storage = storage();
        for (Map.Entry<String, Long> entry : usageTimes.entrySet()) {
            if (!apps.contains(entry.getKey())) {
                apps.add(entry.getKey());
            }
            storage.putLong(PREF_KEY_USAGE_TIME_PREFIX + entry.getKey(), entry.getValue() == null ? 0 : entry.getValue());
        }
        storage.putString(PREF_KEY_RECORDED_APPS, TextUtils.join("\n", apps));
    }

    public static synchronized void removeApp(String packageName) {
        List<String> apps = getUsageList();
        // An unknown package leaves the store untouched, and only its first occurrence in the list
        // is removed.
        if (apps.remove(packageName)) {
            MMKVStorage storage = storage();
            storage.putString(PREF_KEY_RECORDED_APPS, TextUtils.join("\n", apps));
            storage.remove(PREF_KEY_USAGE_TIME_PREFIX + packageName);
        }
    }

    public static List<String> getUsageList() {
        String value = storage().getString(PREF_KEY_RECORDED_APPS, "");
        List<String> apps = new ArrayList<>();
        // "".split("\n") would yield one empty name, so an empty string is treated as no apps.
        if (!TextUtils.isEmpty(value)) {
            apps.addAll(Arrays.asList(value.split("\n")));
        }
        return apps;
    }

    public static long getUsageTime(String packageName) {
        return storage().getLong(PREF_KEY_USAGE_TIME_PREFIX + packageName, 0);
    }
}
