/*
 * Process-wide singleton that holds the state of one normal memory boost: the last scan results,
 * the scan timestamp, a clean value and a cached total-memory figure. The page presenter resets
 * and writes these when a scan starts. The ratio getters divide sizes from NormalBoostProvider, or
 * the clean value, by total memory to give fractions of RAM. The freshness checks compare the
 * current time with the last scan time or with the provider's clean end time against config-driven
 * windows.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Build;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.ArrayList;
import java.util.List;

public class NormalBoostManager {

    /**
     * Config values are in seconds and are turned into milliseconds here; the defaults give 120000
     * ms for clean and 30000 ms for scan.
     */
    public static final long cleanExpireTime = ConfigHelper.getConfigIntDefault(120, "Application", "Modules", "MemoryBoost", "CleanExpireTime") * 1000;
    public static final long scanExpireTime = ConfigHelper.getConfigIntDefault(30, "Application", "Modules", "MemoryBoost", "ScanExpireTime") * 1000;


    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NormalBoostManager instance;
    private boolean scanFinished;
    private List<HSAppMemory> results = new ArrayList<>();
    private long cleanTime;
    private long totalMemory;
    private long lastScanTime;

    public static NormalBoostManager getInstance() {
        if (instance == null) {
            synchronized (NormalBoostManager.class) {
                if (instance == null) {
                    instance = new NormalBoostManager();
                }
            }
        }
        return instance;
    }

    private NormalBoostManager() {
    }


    /**
     * Memory of other apps can be read only below API 26; from there on the boost counts apps.
     */
    public boolean isShowMemorySize() {
        return Build.VERSION.SDK_INT < 26;
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public float getUsedRatio() {
        // Fraction of RAM in use before the clean. For example, 3 GB used out of 4 GB gives 0.75.
        return NormalBoostProvider.getMemorySizeBeforeClean() / (float) getTotalMemory();
    }

    public float getRemainingRatio() {
        // Used ratio minus cleaned ratio. For example, 0.75 - 0.10 gives 0.65.
        return getUsedRatio() - getCleanedRatio();
    }

    public List<HSAppMemory> getResults() {
        // Returns the stored list itself, not a copy.
        return results;
    }

    public boolean isCleanFresh() {
        return System.currentTimeMillis() - NormalBoostProvider.getRealCleanSessionEndTime() <= cleanExpireTime;
    }

    public boolean isScanFresh() {
        // lastScanTime starts at 0, so this stays false until a scan time is set.
        return System.currentTimeMillis() - lastScanTime <= scanExpireTime;
    }

    public long getTotalMemory() {
        // A value of 0 means not read yet, and the first non-zero read is cached; if MemoryStats
        // returns 0, the read is repeated on the next call.
        if (totalMemory == 0) {
            totalMemory = MemoryStats.getTotalMemory();
        }
        return totalMemory;
    }

    public void setLastScanTime(long lastScanTime) {
        this.lastScanTime = lastScanTime;
    }

    public void setResults(List<HSAppMemory> results) {
        this.results = results;
    }

    public long getCleanTime() {
        return cleanTime;
    }

    public float getCleanedRatio() {
        // cleanTime divided by total memory, so this is 0 until setCleanTime stores a positive
        // value.
        return getCleanTime() / ((float) getTotalMemory());
    }

    public boolean hasCleaned() {
        return cleanTime > 0;
    }

    public void saveCleanedPercent(float cleanedPercent) {
        // Multi-process storage lets other processes read the same value.
        MMKVStorage storage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_memory_boost_manager");
        storage.putFloat("PREF_KEY_CLEANED_RESULT", cleanedPercent);
    }

    public void setCleanTime(long cleanTime) {
        this.cleanTime = cleanTime;
    }
}
