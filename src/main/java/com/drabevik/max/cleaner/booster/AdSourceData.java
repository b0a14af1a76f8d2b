package com.drabevik.max.cleaner.booster;

/**
 * The ad source a cached result came from.
 */
public class AdSourceData {
}
