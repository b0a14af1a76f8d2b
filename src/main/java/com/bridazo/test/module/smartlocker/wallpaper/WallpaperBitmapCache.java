package com.bridazo.test.module.smartlocker.wallpaper;

import android.graphics.Bitmap;

/**
 * Hands the chosen wallpaper and its cropped part from the crop screen to the preview.
 */
public class WallpaperBitmapCache {
    private static final WallpaperBitmapCache instance = new WallpaperBitmapCache();

    public volatile Bitmap originalBitmap;
    public volatile Bitmap croppedBitmap;

    public static WallpaperBitmapCache getInstance() {
        return instance;
    }
}
