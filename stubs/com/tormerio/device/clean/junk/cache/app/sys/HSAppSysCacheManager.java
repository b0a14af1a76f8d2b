// Stand-in for the maker's device-clean engine (not available): finds the cache of every
// installed app through the host's PackageManager (internal cache from StorageStatsManager on
// API 26+, else the app's cache folder; external cache from Android/data/<pkg>/cache on each
// storage volume) and empties the cache folders it can reach.
package com.tormerio.device.clean.junk.cache.app.sys;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;

import com.tormerio.device.clean.junk.HSJunkFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HSAppSysCacheManager {

    public static List<HSAppSysCache> scan(Context context) {
        List<HSAppSysCache> caches = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            long internal = getInternalCacheSize(context, info);
            long external = 0;
            for (File dir : getExternalCacheDirs(context, info.packageName)) {
                external += HSJunkFiles.sizeOf(dir);
            }
            caches.add(new HSAppSysCache(info.packageName, internal, external));
        }
        return caches;
    }

    private static long getInternalCacheSize(Context context, ApplicationInfo info) {
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats stats = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT, info.packageName, Process.myUserHandle());
                if (stats != null && stats.getCacheBytes() > 0) {
                    return stats.getCacheBytes();
                }
            } catch (Exception e) {
                // No usage access or unknown package: fall back to the cache folder.
            }
        }
        return info.dataDir == null ? 0 : HSJunkFiles.sizeOf(new File(info.dataDir, "cache"));
    }

    static List<File> getExternalCacheDirs(Context context, String packageName) {
        List<File> dirs = new ArrayList<>();
        for (File root : HSJunkFiles.getStorageRoots(context)) {
            dirs.add(new File(root, "Android/data/" + packageName + "/cache"));
        }
        return dirs;
    }

    /** Empties the app's cache folders; returns the bytes freed. */
    public static long clean(Context context, HSAppSysCache cache) {
        long freed = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(cache.getPackageName(), 0);
            if (info.dataDir != null) {
                freed += HSJunkFiles.clear(new File(info.dataDir, "cache"));
            }
        } catch (Exception e) {
            // Not installed any more: only the external folders remain.
        }
        for (File dir : getExternalCacheDirs(context, cache.getPackageName())) {
            freed += HSJunkFiles.clear(dir);
        }
        return freed;
    }
}
