package com.drabevik.max.cleaner.booster;

import android.content.Context;

/**
 * The preference store under the name the feature code uses: the same named SharedPreferences
 * files and observers as MMKVStorage.
 */
public class PreferenceStore extends MMKVStorage {

    private PreferenceStore(Context context, String fileName, boolean multiProcess) {
        super(context, fileName, multiProcess);
    }

    public static PreferenceStore getSingleProcess(Context context, String fileName) {
        return new PreferenceStore(context, fileName, false);
    }

    public static PreferenceStore getMultiProcess(Context context, String fileName) {
        return new PreferenceStore(context, fileName, true);
    }
}
