/*
 * Reads the suggested lock apps from the remote config and turns them into apps that are installed
 * and not locked yet. The list is cached in a static field and loaded lazily by
 * getSuggestedLockApps. getSuggestedPackages and getSuggestLockAppInfoList build on that cached
 * list, while the ad flag and the account are read through their own helpers.
 */
package com.drabevik.max.cleaner.booster;

import android.accounts.Account;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The apps the remote config suggests locking (Application.Modules.AppLock.SuggestedLockApps, each
 * with a "PackageName"), and the app lock ad settings.
 */
public class SuggestedLockAppConfig {
    /**
     * Starts empty, and an empty list is treated as not loaded, so a config with no entries is
     * read again on every call.
     */
    private static List<Map<String, String>> suggestedLockApps = Collections.emptyList();

    public static void init() {
        List<Map<String, String>> apps = ConfigHelper.getConfigList("Application", "Modules", "AppLock", "SuggestedLockApps");
        suggestedLockApps = apps == null ? Collections.<Map<String, String>>emptyList() : apps;
    }

    public static List<Map<String, String>> getSuggestedLockApps() {
        if (suggestedLockApps.isEmpty()) {
            init();
        }
        return suggestedLockApps;
    }

    /**
     * Suggested packages that are installed and not locked yet, in config order.
     */
    public static List<String> getSuggestedPackages() {
        List<String> packages = new ArrayList<>();
        for (ApplicationInfo info : getSuggestLockAppInfoList()) {
            packages.add(info.packageName);
        }
        return packages;
    }

    public static List<ApplicationInfo> getSuggestLockAppInfoList() {
        List<ApplicationInfo> infos = new ArrayList<>();
        PackageManager pm = HSApplication.p().getPackageManager();
        for (Map<String, String> app : getSuggestedLockApps()) {
            String packageName = app.get("PackageName");
            // Entries with no PackageName and packages already locked are skipped. An uninstalled
            // package throws NameNotFoundException and is skipped too, so the result keeps config
            // order minus those entries.
            if (packageName == null || AppLockProvider.isAppLocked(packageName)) {
                continue;
            }
            try {
                infos.add(pm.getApplicationInfo(packageName, 0));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return infos;
    }

    public static boolean isExpressAdEnabled() {
        // Off unless the config sets Enable to true.
        return ConfigHelper.getConfigBoolean(false, "Application", "Modules", "AppLock", "ExpressAd", "Enable");
    }

    /**
     * Seconds, rounded down, as the duration analytics parameter.
     */
    public static String formatDuration(long millis) {
        // For example, 1999 ms gives "1".
        return String.valueOf(millis / 1000);
    }

    public static Account getGoogleAccount() {
        return GoogleAccountHelper.getAccount();
    }
}
