/*
 * Turns the files in the wallpaper directory into WallpaperInfo entries sorted newest first by
 * modification time. It also holds the MMKV store used for wallpaper settings.
 */
package com.bridazo.test.module.smartlocker.wallpaper;

import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.tormerio.app.framework.HSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The smart locker's wallpapers: the downloaded ones (files in WallpaperStorage), newest first,
 * and the wallpaper settings.
 */
public class WallpaperDataManager {
    public static final MMKVStorage preferences = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_smart_locker_wallpaper");

    public static List<WallpaperInfo> getDownloadedWallpapers() {
        List<WallpaperInfo> wallpapers = new ArrayList<>();
        File[] files = WallpaperStorage.getWallpaperDir().listFiles();
        // listFiles returns null when the directory cannot be listed, and an empty list is
        // returned then.
        if (files == null) {
            return wallpapers;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // The arguments are swapped so later timestamps come first, for example 2000
                // before 1000. Long.compare avoids the overflow that subtracting could cause.
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            }
        });
        int index = 0;
        for (File file : files) {
            WallpaperInfo info = new WallpaperInfo();
            // The file name serves as the id, and the absolute path fills both the image and the
            // thumbnail fields, so either loads from disk. index is the position after sorting, 0
            // for the newest.
            info.id = file.getName();
            info.imageUrl = file.getAbsolutePath();
            info.thumbnailUrl = file.getAbsolutePath();
            info.isLocal = true;
            info.index = index++;
            wallpapers.add(info);
        }
        return wallpapers;
    }
}
