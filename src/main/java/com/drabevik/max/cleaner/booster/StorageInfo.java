package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * The size of the phone's shared storage (the external storage directory) and of its screen.
 */
public class StorageInfo {

    private static StatFs statFs() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath());
    }

    public static long getTotalSpace() {
        return statFs().getTotalBytes();
    }

    public static long getFreeSpace() {
        return statFs().getAvailableBytes();
    }

    /** The used share of the storage, 0 to 1. */
    public static float getUsedRatio() {
        long total = getTotalSpace();
        return total == 0 ? 0 : (float) (total - getFreeSpace()) / total;
    }

    public static int getScreenWidth() {
        return DimensionUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DimensionUtils.getScreenHeight();
    }

    /**
     * The root of a storage volume: the first removable one (an SD card) when removable is set,
     * else the primary one. Null when there is no such volume.
     */
    public static String getStoragePath(Context context, boolean removable) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i] == null || (i > 0) != removable) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            return index > 0 ? path.substring(0, index) : path;
        }
        return null;
    }

    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }
}
