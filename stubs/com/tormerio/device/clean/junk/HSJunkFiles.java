// Stand-in for the maker's device-clean engine (not available): the file helpers its scanners
// share: the device's storage roots, sizes of files and folders, and deletion.
package com.tormerio.device.clean.junk;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HSJunkFiles {

    /** The shared external storage root. */
    public static File getStorageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    /** The external storage dirs of the host: the shared root plus any secondary volume. */
    public static List<File> getStorageRoots(Context context) {
        List<File> roots = new ArrayList<>();
        File primary = getStorageRoot();
        if (primary != null) {
            roots.add(primary);
        }
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                // Only a dir of the form <volume>/Android/data/<pkg>/files names a volume.
                File packageDir = dir == null ? null : dir.getParentFile();
                if (packageDir == null || !packageDir.getName().equals(context.getPackageName())
                        || packageDir.getParentFile() == null || !packageDir.getParentFile().getName().equals("data")
                        || packageDir.getParentFile().getParentFile() == null || !packageDir.getParentFile().getParentFile().getName().equals("Android")) {
                    continue;
                }
                File volume = packageDir.getParentFile().getParentFile().getParentFile();
                if (volume != null && !contains(roots, volume)) {
                    roots.add(volume);
                }
            }
        }
        return roots;
    }

    private static boolean contains(List<File> files, File file) {
        for (File f : files) {
            if (f.getAbsolutePath().equals(file.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Deletes the file or folder with all it holds; returns the bytes freed. */
    public static long delete(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        long freed = 0;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    freed += delete(child);
                }
            }
        } else {
            freed = file.length();
        }
        return file.delete() || !file.exists() ? freed : 0;
    }

    /** Empties the folder but keeps it; returns the bytes freed. */
    public static long clear(File dir) {
        long freed = 0;
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                freed += delete(child);
            }
        }
        return freed;
    }

    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }
}
