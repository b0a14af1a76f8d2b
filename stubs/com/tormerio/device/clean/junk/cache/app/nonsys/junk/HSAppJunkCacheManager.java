// Stand-in for the maker's device-clean engine (not available): finds app junk on each storage
// volume: log and temp folders under Android/data/<pkg>/files of installed apps, and the
// Android/data and Android/obb folders of packages the host's PackageManager no longer knows
// (residual junk); deletes them.
package com.tormerio.device.clean.junk.cache.app.nonsys.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tormerio.device.clean.junk.HSJunkFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HSAppJunkCacheManager {
    private static final List<String> JUNK_FOLDERS = Arrays.asList("log", "logs", "tmp", "temp");

    public static List<HSAppJunkCache> scan(Context context) {
        Set<String> installed = new HashSet<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            installed.add(info.packageName);
        }
        List<HSAppJunkCache> caches = new ArrayList<>();
        for (File root : HSJunkFiles.getStorageRoots(context)) {
            for (String area : new String[]{"Android/data", "Android/obb"}) {
                File[] packageDirs = new File(root, area).listFiles();
                if (packageDirs == null) {
                    continue;
                }
                for (File packageDir : packageDirs) {
                    if (!packageDir.isDirectory()) {
                        continue;
                    }
                    String packageName = packageDir.getName();
                    if (!installed.contains(packageName)) {
                        caches.add(new HSAppJunkCache(packageName, packageDir.getAbsolutePath(), packageName, false, HSJunkFiles.sizeOf(packageDir)));
                    } else if (area.equals("Android/data") && !packageName.equals(context.getPackageName())) {
                        for (String folder : JUNK_FOLDERS) {
                            File junkDir = new File(packageDir, "files/" + folder);
                            if (junkDir.isDirectory()) {
                                caches.add(new HSAppJunkCache(packageName, junkDir.getAbsolutePath(), folder, true, HSJunkFiles.sizeOf(junkDir)));
                            }
                        }
                    }
                }
            }
        }
        return caches;
    }

    /** Deletes the junk folder; returns the bytes freed. */
    public static long clean(HSAppJunkCache cache) {
        return HSJunkFiles.delete(new File(cache.d()));
    }
}
