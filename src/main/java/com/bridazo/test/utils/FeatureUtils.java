/*
 * Keeps one boolean flag in a single-process MMKVStorage store: setIntroShown writes true, and
 * isAvailable reads it back as false until then.
 */
package com.bridazo.test.utils;

import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.tormerio.app.framework.HSApplication;

/**
 * Whether the wallpaper crop intro has already been shown.
 */
public class FeatureUtils {
    private static final String PREF_KEY_WALLPAPER_INTRO_SHOWN = "PREF_KEY_WALLPAPER_INTRO_SHOWN";

    /**
     * Looks the store up again on each call instead of holding it in a field.
     */
    private static MMKVStorage prefs() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_smart_locker_wallpaper");
    }

    public static boolean isAvailable() {
        return prefs().getBoolean(PREF_KEY_WALLPAPER_INTRO_SHOWN, false);
    }

    public static void setIntroShown() {
        prefs().putBoolean(PREF_KEY_WALLPAPER_INTRO_SHOWN, true);
    }
}
