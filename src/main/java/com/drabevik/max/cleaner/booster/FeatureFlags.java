/*
 * Holds the downloads clean switches and state. Two remote switches are read through ConfigHelper
 * with fixed defaults. The session, notification, display-time and first-enter values are kept in
 * one preference file, which every accessor reopens through prefs(). A helper also reports the
 * screen size.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tormerio.app.framework.HSApplication;

/**
 * Switches and state of the downloads clean feature: remote switches from the config, the rest in
 * the feature's preferences.
 */
public class FeatureFlags {
    private static final String PREF_FILE = "optimizer_downloads_clean";

    /**
     * Opens the single-process store named by PREF_FILE on each call, so this class caches no
     * handle.
     */
    private static MMKVStorage prefs() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), PREF_FILE);
    }

    public static boolean isDownloadIfOpen() {
        // Defaults to true, so the feature stays on when the config holds no such key; ManyInOne
        // below defaults to false.
        return ConfigHelper.getConfigBoolean(true, "Application", "Modules", "DownloadsClean", "Enable");
    }

    public static boolean isManyInOneEnabled() {
        return ConfigHelper.getConfigBoolean(false, "Application", "Modules", "DownloadsClean", "ManyInOne");
    }

    public static boolean hasCleanedInCurrentSession() {
        return prefs().getBoolean("PREF_KEY_CLEANED_IN_CURRENT_SESSION", false);
    }

    public static void setCleanedInCurrentSession(boolean cleaned) {
        prefs().putBoolean("PREF_KEY_CLEANED_IN_CURRENT_SESSION", cleaned);
    }

    public static boolean hasShownOneNotification() {
        return prefs().getBoolean("PREF_KEY_SHOWN_ONE_NOTIFICATION", false);
    }

    public static void setShownOneNotification() {
        prefs().putBoolean("PREF_KEY_SHOWN_ONE_NOTIFICATION", true);
    }

    public static long getLastDisplayTime() {
        // Reads 0 when no display time was ever stored.
        return prefs().getLong("PREF_KEY_LAST_DISPLAY_TIME", 0);
    }

    public static void setLastDisplayTime(long time) {
        prefs().putLong("PREF_KEY_LAST_DISPLAY_TIME", time);
    }

    /** True on the first call only. */
    public static boolean checkAndClearFirstEnter() {
        // The key is absent on the first call, so the default true is read and false is written
        // back; every later call reads false.
        boolean first = prefs().getBoolean("PREF_KEY_FIRST_ENTER", true);
        if (first) {
            prefs().putBoolean("PREF_KEY_FIRST_ENTER", false);
        }
        return first;
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
