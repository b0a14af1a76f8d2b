package com.drabevik.max.cleaner.booster;

/**
 * How an AdCaffe ad is to be displayed, as its ad response gives it.
 */
public class DisplayConfig {
}
