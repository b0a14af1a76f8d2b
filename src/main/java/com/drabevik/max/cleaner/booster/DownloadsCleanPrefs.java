package com.drabevik.max.cleaner.booster;

/**
 * The downloads clean switches under the name other screens use; see FeatureFlags.
 */
public class DownloadsCleanPrefs extends FeatureFlags {
}
