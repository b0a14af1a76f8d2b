package com.drabevik.max.cleaner.booster;

/**
 * Marks an activity that applies the app's theme and language itself.
 */
public interface ThemeHost {
}
