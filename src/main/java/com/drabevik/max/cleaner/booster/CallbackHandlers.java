package com.drabevik.max.cleaner.booster;

/**
 * Comparison helper for sorting junk by size.
 */
public class CallbackHandlers {
    public static int compare(long x, long y) {
        return x < y ? -1 : (x == y ? 0 : 1);
    }
}
