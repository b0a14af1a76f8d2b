package com.drabevik.max.cleaner.booster;

/**
 * The ad type of a cached result.
 */
public class AdTypeData {
}
