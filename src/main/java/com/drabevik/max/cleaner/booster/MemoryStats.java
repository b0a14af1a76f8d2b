package com.drabevik.max.cleaner.booster;

/**
 * RAM figures of the phone, from the ActivityManager (see MemoryUtils).
 */
public class MemoryStats extends MemoryUtils {

    public static long getUsedMemory() {
        return getTotalMemory() - getAvailableMemory();
    }
}
