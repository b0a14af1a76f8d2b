package com.drabevik.max.cleaner.booster;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's latest memory scan: the apps found, the size scanned so far and when the scan
 * started. A scan counts while it is fresh (NormalBoostManager.scanExpireTime) and found apps.
 */
public class MemoryBoostCache {

    private static volatile MemoryBoostCache instance;

    private List<HSAppMemory> results = new ArrayList<>();
    private long scannedSize;
    private long scanTime;

    public static MemoryBoostCache getInstance() {
        if (instance == null) {
            synchronized (MemoryBoostCache.class) {
                if (instance == null) {
                    instance = new MemoryBoostCache();
                }
            }
        }
        return instance;
    }

    private MemoryBoostCache() {
    }

    /** The size scanned so far (the name is the code's). */
    public void setCleanTime(long scannedSize) {
        this.scannedSize = scannedSize;
    }

    public long getScannedSize() {
        return scannedSize;
    }

    public void setResults(List<HSAppMemory> results) {
        this.results = results == null ? new ArrayList<HSAppMemory>() : results;
    }

    public List<HSAppMemory> getResults() {
        return results;
    }

    public void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }

    public boolean hasScanResult() {
        return !results.isEmpty() && System.currentTimeMillis() - scanTime <= NormalBoostManager.scanExpireTime;
    }

    public long getTotalMemory() {
        return NormalBoostManager.getInstance().getTotalMemory();
    }

    /** Share of memory in use, 0..1. */
    public float getMemoryUsagePercent() {
        long total = getTotalMemory();
        return total == 0 ? 0 : (total - MemoryStats.getAvailableMemory()) / (float) total;
    }
}
