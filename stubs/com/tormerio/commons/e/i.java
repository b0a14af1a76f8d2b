// Stand-in for the maker's commons library (not available; obfuscated name): a named preference
// file in the host's SharedPreferences (the same files MMKVStorage uses).
package com.tormerio.commons.e;

import android.content.Context;
import android.content.SharedPreferences;

public class i {
    private final SharedPreferences preferences;

    private i(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static i a(Context context, String fileName) {
        return new i(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    public int b(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long b(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void c(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void d(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
