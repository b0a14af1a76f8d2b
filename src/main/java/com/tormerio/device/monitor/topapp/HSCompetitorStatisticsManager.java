/*
 * Tracks which apps from a configured competitor package list are present on the device. Creating
 * the single instance registers a package-change listener. It also starts a background thread that
 * walks all installed apps and compares each package name with the "Competitor" list under
 * "LibDeviceMonitor". Each match is recorded once in MMKV preferences under a "<package>_existed"
 * key. The nested receiver handles package add and remove broadcasts: it re-enables itself if
 * disabled and logs an install or uninstall analytics event.
 */
package com.tormerio.device.monitor.topapp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.tormerio.device.common.AppInfoProvider;
import com.tormerio.device.common.HSAppInfo;
import com.drabevik.max.cleaner.booster.AppContextHolder;
import com.drabevik.max.cleaner.booster.ConfigReader;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.PackageMonitor;
import com.drabevik.max.cleaner.booster.MMKVStorage;

import java.util.List;

/**
 * Construction has side effects (a listener and a thread), so it happens only through
 * InstanceHolder, and the private constructor keeps other callers out.
 */
public final class HSCompetitorStatisticsManager {

    private HSCompetitorStatisticsManager() {
        // Added once, because the constructor runs only when InstanceHolder initializes its static
        // field.
        PackageMonitor.Holder.getInstance().addListener(new PackageMonitor.PackageListener() {
            @Override
            public final void onPackageChanged(String pkgName) {
                // An empty package name skips the list lookup entirely.
                if (!TextUtils.isEmpty(pkgName)) {

                    List<String> setList = ConfigReader.getInstance().getList("LibDeviceMonitor", "Competitor");
                    for (String s : setList) {
                        if (TextUtils.equals(s, pkgName)) {
                            break;
                        }
                    }
                }
            }
        });

        // Scanning every installed app and reading preferences can be slow, so it runs on a new
        // thread and the constructor returns at once; nothing waits for or joins this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HSAppInfo> appList = AppInfoProvider.getInstalledApps(HSAppInfo.class, null);
                new StringBuilder("installedPkgList:").append(appList.size()).append(" ").append(Thread.currentThread().getName());

                for (HSAppInfo app : appList) {
                    String pkgName = app.getPackageName();
                    // Reset for each app; it stays false for an empty package name, so such apps
                    // are never flagged.
                    boolean isKnown = false;
                    if (!TextUtils.isEmpty(pkgName)) {

                        // Matching is exact, case-sensitive equality through TextUtils.equals, and
                        // a package listed twice matches the same as one listed once.
                        List<String> setList = ConfigReader.getInstance().getList("LibDeviceMonitor", "Competitor");
                        for (String s : setList) {
                            if (TextUtils.equals(s, pkgName)) {
                                isKnown = true;
                                break;
                            }
                        }
                    }
                    if (isKnown) {
                        // The key is the package name plus "_existed" in the single-process store
                        // "LIB_COMPETITOR_MONITOR_PREFS"; for "com.example.a" it is
                        // "com.example.a_existed", read as false when absent.
                        boolean isAppReported = MMKVStorage.getSingleProcess(AppContextHolder.getContext(), "LIB_COMPETITOR_MONITOR_PREFS").getBoolean(app.getPackageName() + "_existed", false);
                        if (!isAppReported) {

                            new StringBuilder("Competitor_Existed:").append(app);
                            // Once the flag is set, later scans skip this package, including scans
                            // in future process starts, because MMKV persists it; each competitor
                            // is therefore recorded at most once per store.
                            MMKVStorage.getSingleProcess(AppContextHolder.getContext(), "LIB_COMPETITOR_MONITOR_PREFS").putBoolean(app.getPackageName() + "_existed", true);
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Holder idiom: INSTANCE, and with it the listener and scan thread, is created when this class
     * is first initialized, normally on the first getInstance call; JVM class initialization runs
     * that creation once even with concurrent callers.
     */
    public static final class InstanceHolder {
        private static final HSCompetitorStatisticsManager INSTANCE = new HSCompetitorStatisticsManager();

        public static HSCompetitorStatisticsManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Which broadcasts reach this receiver depends on its registration; only ACTION_PACKAGE_ADDED
     * and ACTION_PACKAGE_REMOVED lead to events below.
     */
    public static class PackageInstallStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            new StringBuilder("onReceive:").append(action).append(" process:").append(AppContextHolder.getProcessName()).append(":").append(android.os.Process.myPid()).append(" - ").append(Thread.currentThread().getName());

            // The receiver checks its own component state and enables itself again if it was
            // disabled through PackageManager; DONT_KILL_APP keeps the process running during that
            // change.
            String className = PackageInstallStateReceiver.class.getName();
            PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
            int state = packageManager.getComponentEnabledSetting(
                    new ComponentName(AppContextHolder.getContext(), className));
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {

                packageManager.setComponentEnabledSetting(new ComponentName(AppContextHolder.getContext(), className), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }

            new StringBuilder("LibDeviceMonitor_Competitor:").append(intent);
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ||
                    Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                // For package broadcasts the data URI has the form "package:<name>", so
                // getSchemeSpecificPart yields the bare package name; without data nothing is
                // logged.
                Uri data = intent.getData();
                if (data != null) {
                    String pkgName = data.getSchemeSpecificPart();

                    switch (intent.getAction()) {
                        case Intent.ACTION_PACKAGE_ADDED: {
                            if (!TextUtils.isEmpty(pkgName)) {

                                List<String> setList = ConfigReader.getInstance().getList("LibDeviceMonitor", "Competitor");
                                for (String s : setList) {
                                    if (TextUtils.equals(s, pkgName)) {
                                        break;
                                    }
                                }
                            }
                            // The event is logged for every added package with data, whether or
                            // not it is in the competitor list, and it carries no package name.
                            Analytics.logEvent("App_Behavior", "Behavior", "Installed");
                            break;
                        }
                        case Intent.ACTION_PACKAGE_REMOVED: {
                            if (!TextUtils.isEmpty(pkgName)) {

                                List<String> setList = ConfigReader.getInstance().getList("LibDeviceMonitor", "Competitor");
                                for (String s : setList) {
                                    if (TextUtils.equals(s, pkgName)) {
                                        break;
                                    }
                                }
                            }
                            // As with installs, each removal broadcast that carries data logs one
                            // "Uninstalled" event.
                            Analytics.logEvent("App_Behavior", "Behavior", "Uninstalled");
                            break;
                        }
                    }
                }
            }
        }
    }
}
