package com.drabevik.max.cleaner.booster;

/**
 * Stand-in for the express ad placements of the lock screen: the ad networks here have no fill.
 */
public class ExpressAdPlacement {
    public static void prepare(String placement) {
    }
}
