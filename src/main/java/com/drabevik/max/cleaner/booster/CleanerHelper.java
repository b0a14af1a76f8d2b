/*
 * Static helpers for the cleaning screens: two remote-config checks and a size formatter.
 */
package com.drabevik.max.cleaner.booster;

public class CleanerHelper {
    public static boolean isLowStorage() {
        long totalSize = StorageInfo.getTotalSpace();
        // Example: 10 GB free of 64 GB is about 15.6 percent, under 20, so the result rests on the
        // remote flag, which && reads only in that case. A totalSize of 0 gives Infinity or NaN in
        // float division, and both fail the comparison, so the result is false.
        float freePercent = (float) StorageInfo.getFreeSpace() * 100 / totalSize;
        return freePercent < 20.0f
                && RemoteConfig.getBooleanVariation("topic-6xjv1w65n", "with_leave_alert", false);
    }

    public static boolean isAdvancedCleaningEnabled() {
        return RemoteConfig.getBooleanVariation("topic-6xjv1w65n", "with_advanced_cleaning", false);
    }

    public static String formatSize(long size) {
        return new FileSizeFormatter(size).formatted;
    }
}
