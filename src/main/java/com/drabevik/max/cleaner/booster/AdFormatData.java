package com.drabevik.max.cleaner.booster;

/**
 * The ad format of a cached result.
 */
public class AdFormatData {
}
