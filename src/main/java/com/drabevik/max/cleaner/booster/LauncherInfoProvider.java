/*
 * Resolves the Home intent to find the package of the home screen app, and returns an empty string
 * when nothing resolves.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tormerio.app.framework.HSApplication;

/**
 * The home screen app the system opens on Home.
 */
public class LauncherInfoProvider {

    private static final LauncherInfoProvider INSTANCE = new LauncherInfoProvider();

    public static LauncherInfoProvider getInstance() {
        return INSTANCE;
    }

    public String getLauncherPackageName() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits the match to activities that accept the default category, as a
        // Home press does.
        ResolveInfo info = HSApplication.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? "" : info.activityInfo.packageName;
    }
}
