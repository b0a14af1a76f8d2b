// Stand-in for the maker's device-clean engine (not available): walks folders on the device's
// storage for files of the given extensions (APK files get their HSApkInfo) and at least the given
// size, and deletes files.
package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import android.content.Context;

import com.tormerio.device.clean.junk.HSJunkFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HSCommonFileCacheManager {

    public interface FileFoundListener {
        /** Returns false to stop the walk. */
        boolean onFileFound(HSCommonFileCache cache);
    }

    /**
     * Files under the roots (the storage volumes when roots is empty) whose extension is in
     * extensions (any when empty) and whose size is at least minSize.
     */
    public static List<HSCommonFileCache> scan(Context context, Collection<String> roots, Collection<String> extensions, long minSize, FileFoundListener listener) {
        List<File> dirs = new ArrayList<>();
        if (roots == null || roots.isEmpty()) {
            dirs.addAll(HSJunkFiles.getStorageRoots(context));
        } else {
            for (String root : roots) {
                dirs.add(new File(root));
            }
        }
        List<HSCommonFileCache> found = new ArrayList<>();
        for (File dir : dirs) {
            if (!walk(context, dir, extensions, minSize, listener, found)) {
                break;
            }
        }
        return found;
    }

    private static boolean walk(Context context, File dir, Collection<String> extensions, long minSize, FileFoundListener listener, List<HSCommonFileCache> found) {
        File[] children = dir.isDirectory() ? dir.listFiles() : new File[]{dir};
        if (children == null) {
            return true;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!walk(context, child, extensions, minSize, listener, found)) {
                    return false;
                }
                continue;
            }
            String extension = HSJunkFiles.getExtension(child.getName());
            if ((extensions != null && !extensions.isEmpty() && !extensions.contains(extension)) || child.length() < minSize) {
                continue;
            }
            HSCommonFileCache cache = new HSCommonFileCache(child);
            if (extension.equals("apk")) {
                cache.setApkInfo(HSApkInfo.read(context, child.getAbsolutePath()));
            }
            found.add(cache);
            if (listener != null && !listener.onFileFound(cache)) {
                return false;
            }
        }
        return true;
    }

    /** Deletes the file; returns the bytes freed. */
    public static long delete(HSCommonFileCache cache) {
        return HSJunkFiles.delete(new File(cache.b()));
    }
}
