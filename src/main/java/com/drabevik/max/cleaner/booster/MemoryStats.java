package com.drabevik.max.cleaner.booster;

/**
 * RAM figures of the phone, from the ActivityManager (see MemoryUtils).
 */
public class MemoryStats extends MemoryUtils {

    public static long getAvailable() {
        return getAvailableMemory();
    }

    public static long getFreeMemory() {
        return getAvailableMemory();
    }

    public static long getTotal() {
        return getTotalMemory();
    }

    public static long getUsedMemory() {
        return getTotalMemory() - getAvailableMemory();
    }
}
