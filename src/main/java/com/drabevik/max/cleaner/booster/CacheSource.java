/*
 * Supplies CacheResult entries, either by default or under a given CacheMode.
 */
package com.drabevik.max.cleaner.booster;

public interface CacheSource {
    CacheResult load();

    CacheResult loadWithMode(CacheMode mode);
}
