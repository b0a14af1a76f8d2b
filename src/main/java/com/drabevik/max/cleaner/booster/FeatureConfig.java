package com.drabevik.max.cleaner.booster;

/**
 * The app's config reads (ConfigHelper) under the name the feature placements use.
 */
public class FeatureConfig extends ConfigHelper {
}
