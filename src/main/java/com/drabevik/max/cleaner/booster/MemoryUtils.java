/*
 * Reads the device's available and total RAM, in bytes, from the ActivityManager.
 */
package com.drabevik.max.cleaner.booster;

import android.app.ActivityManager;
import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/**
 * The phone's RAM as the ActivityManager reports it.
 */
public class MemoryUtils {

    /**
     * A fresh MemoryInfo is filled on each call, so two calls can see different figures.
     */
    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) HSApplication.p().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static long getAvailableMemory() {
        return memoryInfo().availMem;
    }

    public static long getTotalMemory() {
        return memoryInfo().totalMem;
    }
}
