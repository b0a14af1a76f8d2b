package com.drabevik.max.cleaner.booster;

/**
 * Starts and ends slowly, as ScanInterpolator.
 */
public class SmoothInterpolator extends ScanInterpolator {
}
