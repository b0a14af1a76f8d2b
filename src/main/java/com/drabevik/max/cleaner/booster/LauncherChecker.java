/*
 * Tells whether a package is installed as a system app, and takes that as the device's built-in
 * launcher.
 */
package com.drabevik.max.cleaner.booster;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

/**
 * Whether the home screen app is the phone's own (preinstalled) launcher.
 */
public class LauncherChecker {

    public static boolean isDefaultLauncher(String packageName) {
        // An empty or null name gives false, as does a package that is not installed.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo info = HSApplication.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
