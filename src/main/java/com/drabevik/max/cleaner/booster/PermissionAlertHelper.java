/*
 * Keeps one-time flags in the single-process preference file "optimizer_permission_alert" and
 * reports whether the device runs Android 8.0 (API 26) or newer.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Build;

public class PermissionAlertHelper {

    private static final String PREF_FILE = "optimizer_permission_alert";
    private static final String PREF_KEY_FIRST_JUNK_CLEAN = "PREF_KEY_FIRST_JUNK_CLEAN";
    private static final String PREF_KEY_FIRST_JUNK_SCAN = "PREF_KEY_FIRST_JUNK_SCAN";

    public static boolean isOreoOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Returns true only on the first call for this preference file, and writes false so every
     * later call returns false.
     */
    public static boolean consumeFirstJunkCleanFlag(Context context) {
        PreferenceStore pref = PreferenceStore.getSingleProcess(context, PREF_FILE);
        boolean firstClean = pref.getBoolean(PREF_KEY_FIRST_JUNK_CLEAN, true);
        if (firstClean) {
            pref.putBoolean(PREF_KEY_FIRST_JUNK_CLEAN, false);
        }
        return firstClean;
    }

    public static void clearFirstJunkScanFlag(Context context) {
        PreferenceStore pref = PreferenceStore.getSingleProcess(context, PREF_FILE);
        // Writes only while the flag is still true or unset, so repeated calls skip the store
        // write.
        if (pref.getBoolean(PREF_KEY_FIRST_JUNK_SCAN, true)) {
            pref.putBoolean(PREF_KEY_FIRST_JUNK_SCAN, false);
        }
    }

}
