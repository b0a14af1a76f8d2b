/*
 * A lazily created singleton around the private "acb_ads" SharedPreferences, with boolean get and
 * put methods. Puts use apply, so later reads see them at once while the disk write happens in the
 * background.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad framework's own preferences.
 */
public class PrefsHelper {
    private static PrefsHelper instance;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("acb_ads", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so only one instance is created. AppContextHolder must already hold a context
     * at the first call.
     */
    public static synchronized PrefsHelper getInstance() {
        if (instance == null) {
            instance = new PrefsHelper(AppContextHolder.getContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
