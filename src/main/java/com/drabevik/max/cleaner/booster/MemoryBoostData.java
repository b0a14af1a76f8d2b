/*
 * Holds, in one lazily created instance, the app list, the cleaned size and the boost start time
 * that the boost page sets and reads. It derives the usage ratio after cleaning from the size
 * measured before the clean minus the cleaned size, and saves a ratio to multi-process storage.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The boost animation page's run: the apps found, the size they hold and when the boost started.
 */
public class MemoryBoostData {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile MemoryBoostData instance;

    private List<HSAppMemory> appList = new ArrayList<>();
    private long cleanedSize;
    private long lastBoostTime;

    public static MemoryBoostData getInstance() {
        if (instance == null) {
            synchronized (MemoryBoostData.class) {
                if (instance == null) {
                    instance = new MemoryBoostData();
                }
            }
        }
        return instance;
    }

    private MemoryBoostData() {
    }

    public List<HSAppMemory> getAppList() {
        return appList;
    }

    public void setAppList(List<HSAppMemory> appList) {
        // The list is stored as given, without copying; a null argument is kept as null.
        this.appList = appList;
    }

    public long getCleanedSize() {
        return cleanedSize;
    }

    public void setCleanedSize(long cleanedSize) {
        this.cleanedSize = cleanedSize;
    }

    public long getLastBoostTime() {
        return lastBoostTime;
    }

    public void setLastBoostTime(long lastBoostTime) {
        this.lastBoostTime = lastBoostTime;
    }

    /**
     * Reads the total from NormalBoostManager on each call.
     */
    public long getTotalMemory() {
        return NormalBoostManager.getInstance().getTotalMemory();
    }

    /** Share of memory in use once the found apps are stopped: used before the boost less their size. */
    public float getMemoryUsageRatio() {
        // Example: 3 GB in use before the clean, 1 GB cleaned and 4 GB total give (3 - 1) / 4 =
        // 0.5.
        return (NormalBoostProvider.getMemorySizeBeforeClean() - cleanedSize) / (float) getTotalMemory();
    }

    public void saveMemoryUsageRatio(float ratio) {
        // Written to the multi-process store "optimizer_memory_boost_manager" under
        // "PREF_KEY_CLEANED_RESULT", so other processes reading that key see it.
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_memory_boost_manager").putFloat("PREF_KEY_CLEANED_RESULT", ratio);
    }
}
