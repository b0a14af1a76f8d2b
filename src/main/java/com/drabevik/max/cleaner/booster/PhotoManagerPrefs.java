/*
 * Persists the time the photo manager was last opened as a long. A nested helper reads and writes
 * it in the store that MMKVStorage.getSingleProcess returns for the name optimizer_photo_manager,
 * resolving that store on each access.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class PhotoManagerPrefs {
    public static long getLastOpenedTime() {
        return Prefs.getLong(Prefs.PREF_KEY_LAST_PHOTO_MANAGER_OPENED_TIME_MILLIS);
    }

    public static void setLastOpenedTime(long time) {
        Prefs.putLong(Prefs.PREF_KEY_LAST_PHOTO_MANAGER_OPENED_TIME_MILLIS, time);
    }

    static class Prefs {
        private static final String PREF_KEY_LAST_PHOTO_MANAGER_OPENED_TIME_MILLIS = "PREF_KEY_LAST_PHOTO_MANAGER_OPENED_TIME_MILLIS";
        private static long getLong(String key) {
            // Returns 0 when nothing has been saved yet, so callers see 0 until the first open is
            // recorded.
            return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_photo_manager").getLong(key, 0L);
        }

        private static void putLong(String key, long value) {
            MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_photo_manager").putLong(key, value);
        }
    }
}
