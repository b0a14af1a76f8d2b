/*
 * Holds process-wide CPU-cooler state as a lazily created singleton: the apps found by the last
 * scan, plus helpers that read session and timing data from CpuContentProvider.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.cpucooler.CpuContentProvider;

import java.util.ArrayList;
import java.util.List;

public class CpuCoolerStatus {
    private volatile static CpuCoolerStatus instance = null;

    private CpuCoolerStatus() {
    }

    public static float celsiusToFahrenheit(float celsius) {
        return 32 + 1.8f * celsius;
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static CpuCoolerStatus getInstance() {
        if (instance == null) {
            synchronized (CpuCoolerStatus.class) {
                if (instance == null) {
                    instance = new CpuCoolerStatus();
                }
            }
        }
        return instance;
    }

    public boolean isCoolingNeeded() {
        return !CpuContentProvider.isCleanResultValidInSession();
    }

    public boolean isScanExpired() {
        // A scan counts as stale after 2 minutes (120,000 ms).
        return System.currentTimeMillis() - CpuContentProvider.getLastScanTime() >= 2 * 60 * 1000L;
    }

    private List<HSAppMemory> appMemoryList = new ArrayList<HSAppMemory>();

    public int getTemperature(boolean shouldUpdate) {
        int temperature = 0;
        if (shouldUpdate) {
            // A random value truncated to 2..5, stored so that later calls with false return the
            // same number.
            temperature = (int) (2 + (Math.random() * 100) % 4);
            CpuContentProvider.setCooldownTemperature(temperature);
        } else {
            temperature = CpuContentProvider.getCooldownTemperature();
        }
        return temperature;
    }

    public List<HSAppMemory> getAppMemoryList() {
        return appMemoryList;
    }

    public void setAppMemoryList(List<HSAppMemory> appMemoryList) {
        // Copies into the owned list. Passing the list returned by getAppMemoryList empties it,
        // since clear runs first on the same object.
        this.appMemoryList.clear();
        this.appMemoryList.addAll(appMemoryList);
    }
}
