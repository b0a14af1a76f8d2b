/*
 * Resolves wallpaper file locations under the app's internal files directory and writes the
 * applied wallpaper as a PNG. Downloaded wallpapers live in a subdirectory and are named by id.
 * The applied one sits directly in the files directory, so listing the subdirectory never includes
 * it.
 */
package com.bridazo.test.module.smartlocker.wallpaper;

import android.graphics.Bitmap;

import com.tormerio.app.framework.HSApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Wallpaper files of the smart locker in the app's files: downloaded ones by id, and the one
 * applied.
 */
public class WallpaperStorage {
    private static final String DIR = "smart_locker_wallpapers";
    private static final String APPLIED_FILE = "applied_wallpaper.png";

    public static File getWallpaperDir() {
        File dir = new File(HSApplication.p().getFilesDir(), DIR);
        // The directory is made on first use, so callers such as getDownloadedWallpapers can list
        // it directly.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getWallpaperFile(String id) {
        return new File(getWallpaperDir(), id);
    }

    public static File getAppliedWallpaperFile() {
        return new File(HSApplication.p().getFilesDir(), APPLIED_FILE);
    }

    public static boolean saveAppliedWallpaper(Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getAppliedWallpaperFile());
            // Returns compress's own success value. Quality 100 has no effect on lossless PNG. The
            // stream is closed in finally on every path.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
