package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;

/**
 * The app's preference store: one named file per feature, kept in the host's SharedPreferences.
 * The multi-process stores reload from disk on each open so that the main and ":work" processes
 * see each other's writes. Every write notifies the observers registered for that file and key.
 */
public class MMKVStorage {
    private final Context context;
    private final String fileName;
    private final SharedPreferences preferences;

    protected MMKVStorage(Context context, String fileName, boolean multiProcess) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.fileName = fileName;
        this.preferences = this.context.getSharedPreferences(fileName,
                multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    public static MMKVStorage getSingleProcess(Context context, String fileName) {
        return new MMKVStorage(context, fileName, false);
    }

    public static MMKVStorage getMultiProcess(Context context, String fileName) {
        return new MMKVStorage(context, fileName, true);
    }

    /**
     * The stores already live in the SharedPreferences files of the same names, so the legacy
     * values are in place and nothing is copied.
     */
    public static void importSharedPreferences(Context context, String... fileNames) {
    }

    private static Uri getUri(Context context, String fileName, String key) {
        return Uri.parse("content://" + context.getPackageName() + ".mmkv/" + Uri.encode(fileName) + "/" + Uri.encode(key));
    }

    /**
     * The observer's onChange runs after each write of the given key in the given file.
     */
    public static void registerObserver(Context context, ContentObserver observer, String fileName, String key) {
        context.getContentResolver().registerContentObserver(getUri(context, fileName, key), false, observer);
    }

    public static void unregisterObserver(Context context, ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public void notifyChange(String key) {
        context.getContentResolver().notifyChange(getUri(context, fileName, key), null);
    }

    public boolean containsKey(String key) {
        return preferences.contains(key);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
        notifyChange(key);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
        notifyChange(key);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).commit();
        notifyChange(key);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
        notifyChange(key);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
        notifyChange(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
        notifyChange(key);
    }
}
