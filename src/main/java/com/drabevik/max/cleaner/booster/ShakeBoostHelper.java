package com.drabevik.max.cleaner.booster;

import android.content.Context;

/**
 * Whether leaving the shake-boost screens returns to the main page (set while the guide is shown).
 */
public class ShakeBoostHelper {

    public static boolean isAutoReturnEnabled(Context context) {
        return MMKVStorage.getSingleProcess(context, "optimizer_shake_boost").getBoolean("PREF_KEY_AUTO_RETURN_MAIN", false);
    }

    public static void setAutoReturnEnabled(Context context, boolean enabled) {
        MMKVStorage.getSingleProcess(context, "optimizer_shake_boost").putBoolean("PREF_KEY_AUTO_RETURN_MAIN", enabled);
    }
}
