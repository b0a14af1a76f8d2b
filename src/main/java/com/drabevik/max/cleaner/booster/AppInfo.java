/*
 * Reads this app's own package metadata through PackageManager, with each public getter returning
 * a fixed fallback instead of throwing. getVersionName and getVersionCode both go through the
 * private lookup getPackageInfo, which swallows lookup failures and returns null. getAutopilotMeta
 * instead reads the application meta-data bundle under the key supplied by AutopilotConstants.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    /**
     * Returns null when the manager is missing or the lookup throws, so every caller must
     * null-check the result.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {

            }
        }
        return packageInfo;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        PackageInfo pi = getPackageInfo(context);
        if (pi == null) {
            return "";
        }
        String apName = pi.versionName;
        if (apName == null) {
            apName = "";
        }
        return apName;
    }

    /**
     * A null context, a missing meta-data bundle or a failed lookup all throw exceptions that the
     * catch below absorbs, leaving the empty string. If the bundle exists but lacks the key,
     * getString yields null instead.
     */
    public static String getAutopilotMeta(Context context) {
        String apiVersion = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            apiVersion = applicationInfo.metaData.getString(AutopilotConstants.getVersionMetaKey());
        } catch (PackageManager.NameNotFoundException|RuntimeException e) {
            e.printStackTrace();
        }
        return apiVersion;
    }

    /**
     * Returns -1 for a null context or a failed lookup, so callers can tell that case apart from a
     * real version code.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        if (context != null) {
            PackageInfo info = getPackageInfo(context);
            if (info != null) {
                versionCode = info.versionCode;
            }
        }
        return versionCode;
    }
}
