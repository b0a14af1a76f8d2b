package com.drabevik.max.cleaner.booster;

/**
 * The last junk clean as the home page shows it, read from CleanPrefs.
 */
public class JunkCleanState {

    public static long getLastCleanTime() {
        return CleanPrefs.getRealCleanTime();
    }

    /** True while the clean done in this session is still valid. */
    public static boolean isCleanedRecently() {
        return CleanPrefs.isCleanValidInCurrentSession();
    }

    public static long getLastCleanedSize() {
        return CleanPrefs.getLastCleanJunkSize();
    }
}
