package com.drabevik.max.cleaner.booster;

/**
 * A content module of the uninstall (residual junk) placement.
 */
public interface ContentPlacementFactory extends ContentModule {
    ContentBase createContent();
}
