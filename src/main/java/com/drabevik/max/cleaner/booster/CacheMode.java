/*
 * Modes a CacheSource can be asked to load with through loadWithMode.
 */
package com.drabevik.max.cleaner.booster;

public enum CacheMode {
    USE_CACHE,
    SKIP_CACHE_LOOKUP,
    IGNORE_CACHE_EXPIRATION
}
