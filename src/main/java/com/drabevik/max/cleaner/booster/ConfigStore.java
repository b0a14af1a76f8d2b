/*
 * Holds the multi-process preference store for framework config and checks whether the remote
 * config version saved there matches the build's.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

public class ConfigStore {
    /**
     * The remote config version is appended to a fixed prefix, so each version gets its own file
     * name.
     */
    static final String fileName = "c73df30d92c4d2ec" + BuildUtils.getRemoteConfigVersion() + ".pa";

    public static PreferenceStore getPrefs(final Context context) {
        return PreferenceStore.getMultiProcess(context, "framework_config");
    }

    static boolean isConfigVersionChanged(final Context context) {
        // A missing entry reads as 0, so a store that never saved a version counts as changed
        // unless the build version is also 0.
        final boolean changed = getPrefs(context).getLong("hs.commons.config.remote.file.url.version", 0L) != BuildUtils.getRemoteConfigVersion();
        return changed;
    }
}
