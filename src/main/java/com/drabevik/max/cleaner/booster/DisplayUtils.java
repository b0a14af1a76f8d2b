package com.drabevik.max.cleaner.booster;

/**
 * Screen sizes and unit conversions; the same helpers as DimensionUtils.
 */
public class DisplayUtils extends DimensionUtils {
}
