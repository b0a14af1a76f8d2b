package com.drabevik.max.cleaner.booster;

/**
 * The outcome of the shared junk scan as the home page reads it.
 */
public class JunkScanResult {
    private final boolean scanned;
    private final long junkSize;

    public JunkScanResult(boolean scanned, long junkSize) {
        this.scanned = scanned;
        this.junkSize = junkSize;
    }

    public boolean isScanned() {
        return scanned;
    }

    public long getJunkSize() {
        return junkSize;
    }
}
