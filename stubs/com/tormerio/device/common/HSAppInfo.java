// Stand-in for the maker's device engine (not available): an installed app as the engine's
// scanners report it, with the facts the cleaners check before touching it, read from the
// host's PackageManager, input methods and usage stats.
package com.tormerio.device.common;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.AlarmClock;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.tormerio.app.framework.HSApplication;

import java.util.List;

public class HSAppInfo {
    private static final long RECENT_MILLIS = 60L * 60L * 1000L;

    private String packageName;
    protected long size;

    public HSAppInfo() {
    }

    public HSAppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    private static Context context() {
        return HSApplication.getContext();
    }

    public String getAppName() {
        PackageManager packageManager = context().getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public boolean isSysApp() {
        try {
            ApplicationInfo info = context().getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isLaunchable() {
        return context().getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    private boolean handles(Intent intent) {
        intent.setPackage(packageName);
        List<ResolveInfo> list = context().getPackageManager().queryIntentActivities(intent, 0);
        return list != null && !list.isEmpty();
    }

    public boolean isLauncherApp() {
        return handles(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    public boolean isAlarmApp() {
        return handles(new Intent(AlarmClock.ACTION_SET_ALARM));
    }

    public boolean isMusicPlayer() {
        return handles(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MUSIC));
    }

    public boolean isInputApp() {
        InputMethodManager inputMethodManager = (InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null || inputMethodManager.getEnabledInputMethodList() == null) {
            return false;
        }
        for (InputMethodInfo info : inputMethodManager.getEnabledInputMethodList()) {
            if (packageName.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Used in the last hour (needs usage access; false without it). */
    public boolean isRecentApp() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - RECENT_MILLIS, now);
        if (stats != null) {
            for (UsageStats usageStats : stats) {
                if (packageName.equals(usageStats.getPackageName()) && usageStats.getLastTimeUsed() >= now - RECENT_MILLIS) {
                    return true;
                }
            }
        }
        return false;
    }
}
