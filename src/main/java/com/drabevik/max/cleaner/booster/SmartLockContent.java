package com.drabevik.max.cleaner.booster;

/**
 * Content shown on the smart lock screen.
 */
public interface SmartLockContent extends ContentCard {
}
