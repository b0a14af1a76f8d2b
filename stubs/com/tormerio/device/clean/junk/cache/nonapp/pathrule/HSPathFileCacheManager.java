// Stand-in for the maker's device-clean engine (not available): walks each storage volume
// (outside Android/, three levels deep) for folders that its path rules name as junk, and deletes
// them.
package com.tormerio.device.clean.junk.cache.nonapp.pathrule;

import android.content.Context;

import com.tormerio.device.clean.junk.HSJunkFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HSPathFileCacheManager {
    private static final List<String> RULES = Arrays.asList(".thumbnails", "LOST.DIR", "tmp", "temp", ".tmp", "log", "logs", "adcache", ".adcache", "ads");
    private static final int MAX_DEPTH = 3;

    public static List<HSPathFileCache> scan(Context context) {
        List<HSPathFileCache> caches = new ArrayList<>();
        for (File root : HSJunkFiles.getStorageRoots(context)) {
            walk(root, 1, caches);
        }
        return caches;
    }

    private static void walk(File dir, int depth, List<HSPathFileCache> caches) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!child.isDirectory() || (depth == 1 && child.getName().equals("Android"))) {
                continue;
            }
            if (RULES.contains(child.getName())) {
                caches.add(new HSPathFileCache(child.getName(), child.getAbsolutePath(), HSJunkFiles.sizeOf(child)));
            } else if (depth < MAX_DEPTH) {
                walk(child, depth + 1, caches);
            }
        }
    }

    /** Deletes the folder; returns the bytes freed. */
    public static long clean(HSPathFileCache cache) {
        return HSJunkFiles.delete(new File(cache.d()));
    }
}
