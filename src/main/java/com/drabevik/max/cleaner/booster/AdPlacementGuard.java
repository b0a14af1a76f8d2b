/*
 * Per-placement ad off switches, saved in private shared preferences; the app-wide ad switch takes
 * precedence over them. Every method opens the preferences lazily itself.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Placements whose ads are switched off, kept in preferences under the placement name.
 */
public class AdPlacementGuard {
    private static final String PREFS_NAME = "ad_placement_guard";
    private static SharedPreferences prefs;

    public static synchronized void init() {
        if (prefs == null) {
            prefs = AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static boolean isPlacementDisabled(String placement) {
        init();
        // A placement with no stored value reads as enabled. The global switch disables every
        // placement regardless.
        return AdConfig2.getInstance().isAdDisabled() || prefs.getBoolean(placement, false);
    }

    public static void setPlacementDisabled(String placement, boolean disabled) {
        init();
        // apply writes in the background, but later reads here see the new value at once.
        prefs.edit().putBoolean(placement, disabled).apply();
    }

    public static boolean isDisabled(String placement) {
        return isPlacementDisabled(placement);
    }

    public static boolean isBlocked(String placement) {
        return isPlacementDisabled(placement);
    }
}
