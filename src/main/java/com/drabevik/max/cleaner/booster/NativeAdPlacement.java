package com.drabevik.max.cleaner.booster;

/**
 * Stand-in for the native ad placements of the lock screen: the ad networks here have no fill.
 */
public class NativeAdPlacement {
    public static void prepare(String placement) {
    }
}
