package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;

/**
 * Facts about this install and this launch: whether the app runs for the first time, whether it
 * was just updated from an older version, and the version of its config. The version code of the
 * previous launch is read once per process and the current one stored for the next launch.
 */
public class BuildUtils {
    private static final String PREFS_NAME = "framework_build";
    private static final String KEY_LAST_VERSION_CODE = "last_version_code";

    private static Integer previousVersionCode;

    private static synchronized int getPreviousVersionCode() {
        if (previousVersionCode == null) {
            Context context = HSApplication.getContext();
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            previousVersionCode = preferences.getInt(KEY_LAST_VERSION_CODE, -1);
            preferences.edit().putInt(KEY_LAST_VERSION_CODE, HSApplication.getAppVersionCode()).apply();
        }
        return previousVersionCode;
    }

    /** The first launch of this install. */
    public static boolean isFirstLaunch() {
        return getPreviousVersionCode() == -1;
    }

    /** The first launch after an update from an older version: leftovers of that version go. */
    public static boolean isCleanupNeeded() {
        int previous = getPreviousVersionCode();
        return previous != -1 && previous < HSApplication.getAppVersionCode();
    }

    /** Installed and never updated. */
    public static boolean isFreshInstall() {
        Context context = HSApplication.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public static long getRemoteConfigVersion() {
        return ConfigReader.getInstance().getVersion();
    }
}
