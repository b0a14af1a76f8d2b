/*
 * Lists installed apps through AppInfoProvider, skipping this app and, unless the scan options
 * include them, system apps. It then gives each app a size and returns the list largest first to
 * the JunkTaskManager base. On API 26 and newer, sizes come from StorageStatsManager app plus data
 * bytes; otherwise, or when that fails, they come from the APK file length. scanItems uses
 * whatever options setScanOptions last stored.
 */
package com.drabevik.max.cleaner.booster;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.AppInfoProvider;
import com.tormerio.device.common.HSAppInfo;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Scans the installed apps and the storage each takes (app, data and cache from the host's
 * StorageStatsManager on API 26+, else the APK file), largest first.
 */
public class FileScanManager extends JunkTaskManager<HSAppInfo> {

    public interface FileScanObserver extends JunkTaskManager.Callback<HSAppInfo> {
        default void onPathFound(int position, String path) {}
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands a partly built instance to
     * another thread.
     */
    private static volatile FileScanManager instance;

    private ScanOptions scanOptions = ScanOptions.create();

    public static FileScanManager getInstance() {
        if (instance == null) {
            synchronized (FileScanManager.class) {
                if (instance == null) {
                    instance = new FileScanManager();
                }
            }
        }
        return instance;
    }

    public void setScanOptions(ScanOptions scanOptions) {
        // Null falls back to fresh default options, so scanItems never reads a null field.
        this.scanOptions = scanOptions == null ? ScanOptions.create() : scanOptions;
    }

    public void startScan(ScanOptions scanOptions) {
        setScanOptions(scanOptions);
        // The cast selects the base class's startScan overload, so the scan runs with no callback.
        startScan((Callback<HSAppInfo>) null);
    }

    @Override
    protected List<HSAppInfo> scanItems() {
        final boolean includeSystemApps = scanOptions.isIncludeSystemApps();
        final String ownPackage = HSApplication.p().getPackageName();
        List<HSAppInfo> apps = AppInfoProvider.getInstalledApps(HSAppInfo.class, new AppInfoProvider.AppFilter() {
            @Override
            public boolean accept(ApplicationInfo info) {
                // An app with the FLAG_SYSTEM bit set passes only when includeSystemApps is true.
                return !info.packageName.equals(ownPackage)
                        && (includeSystemApps || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
            }
        });
        for (HSAppInfo app : apps) {
            app.setSize(getAppSize(HSApplication.p(), app.getPackageName()));
        }
        Collections.sort(apps, new Comparator<HSAppInfo>() {
            @Override
            public int compare(HSAppInfo o1, HSAppInfo o2) {
                // The arguments are reversed for descending order: sizes 5, 9, 2 sort to 9, 5, 2.
                return Long.compare(o2.getSize(), o1.getSize());
            }
        });
        return apps;
    }

    static long getAppSize(Context context, String packageName) {
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats stats = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle());
                // Cache bytes are not added. Example: a 40 MB app plus 10 MB of data gives 50 MB.
                // A total of 0, or any exception such as missing usage access, falls through to
                // the APK length.
                long size = stats.getAppBytes() + stats.getDataBytes();
                if (size > 0) {
                    return size;
                }
            } catch (Exception e) {
                // No usage access: fall back to the APK file.
            }
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.sourceDir == null ? 0 : new File(info.sourceDir).length();
        } catch (PackageManager.NameNotFoundException e) {
            // A package the PackageManager does not know sizes as 0.
            return 0;
        }
    }

    @Override
    protected long sizeOf(HSAppInfo item) {
        return item.getSize();
    }

    /** Apps are not removed here; see AppUninstaller. */
    @Override
    protected long cleanItem(HSAppInfo item) {
        return 0;
    }
}
