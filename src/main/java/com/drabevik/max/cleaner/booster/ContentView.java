package com.drabevik.max.cleaner.booster;

/**
 * A content view that a feature offers to the scan-result placement.
 */
public interface ContentView extends ContentBase {
}
