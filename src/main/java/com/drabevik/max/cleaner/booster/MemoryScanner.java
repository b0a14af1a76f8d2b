package com.drabevik.max.cleaner.booster;

/**
 * The same scanner as MemoryScanManager, under the name some screens use (one shared instance:
 * MemoryScanner.getInstance() is MemoryScanManager.getInstance()).
 */
public class MemoryScanner extends MemoryScanManager {

    private MemoryScanner() {
    }
}
