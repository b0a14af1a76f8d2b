package com.drabevik.max.cleaner.booster;

/**
 * The same scanner as MemoryScanManager, under the name the boost animation page uses.
 */
public class MemoryBoostManager extends MemoryScanManager {

    private MemoryBoostManager() {
    }
}
