/*
 * Supplies a blurred copy of the system wallpaper and caches the blurred bitmap as "wp.dd" in the
 * cache directory. loadBlurredWallpaper decides on the calling thread whether the cache is stale,
 * using the wallpaper id on N and later or the day of the last save before that. A fresh cache is
 * returned at once; otherwise the wallpaper is fetched, blurred on a new thread and posted back
 * through a Handler, and saveToCache then writes the marker that the next check reads.
 */
package com.drabevik.max.cleaner.booster;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WallpaperUtils {

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    private static Bitmap fetchCurrentWallpaper(Context c) {
        Drawable drawable = null;
        try {
            drawable = WallpaperManager.getInstance(c).getDrawable();
        } catch (Exception | OutOfMemoryError e) {
        }

        if (drawable == null) {
            return null;
        }

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return null;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Crops the top-left region, no larger than either the screen or the bitmap: a 2160x1920
        // wallpaper on a 1080x1920 screen gives a 1080x1920 bitmap taken from (0,0).
        int screenWidth = Math.min(metrics.widthPixels, bitmap.getWidth());
        int screenHeight = Math.min(metrics.heightPixels, bitmap.getHeight());

        if (screenWidth > 0 && screenHeight > 0) {
            return Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight);
        }

        return null;
    }

    private static void saveToCache(Context c, Bitmap b, PreferenceStore p) {
        File wcf = new File(c.getCacheDir(), "wp.dd");
        if (wcf.exists()) {
            wcf.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(wcf);
            // PNG is lossless, so the quality value 50 is ignored; the staleness marker is
            // recorded only when compress succeeds.
            if (b.compress(Bitmap.CompressFormat.PNG, 50, fos)) {
                fos.flush();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    int id = WallpaperManager.getInstance(c).getWallpaperId(WallpaperManager.FLAG_SYSTEM);
                    p.putLong("PREF_KEY_LAST_WALLPAPER_ID", id);
                } else {
                    long time = System.currentTimeMillis();
                    p.putLong("PREF_KEY_LAST_TIME_GET_WALLPAPER", time);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private static Bitmap loadFromCache(Context c) {
        File wcf = new File(c.getCacheDir(), "wp.dd");
        if (wcf.exists()) {
            return BitmapFactory.decodeFile(wcf.getAbsolutePath());
        }
        return null;
    }

    public static void loadBlurredWallpaper(final Context context, final BitmapCallback callback) {
        PreferenceStore preferenceStore = PreferenceStore.getSingleProcess(context, "optimizer_wallpaper_utils");
        Bitmap bitmap = null;
        boolean needRenewCache = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int id = WallpaperManager.getInstance(context).getWallpaperId(WallpaperManager.FLAG_SYSTEM);
                // Stale when the id is negative or differs from the stored one. The -1 default
                // makes the first run stale, and a stored 5 against a current 6 forces a refetch.
                needRenewCache = id < 0 || preferenceStore.getLong("PREF_KEY_LAST_WALLPAPER_ID", -1) != id;
            } else {
                long lastTimeGetWallpaper = preferenceStore.getLong("PREF_KEY_LAST_TIME_GET_WALLPAPER", 0);
                // The default 0 is never today, so the first run refetches; after that, the cache
                // is used until the day changes.
                needRenewCache = !android.text.format.DateUtils.isToday(lastTimeGetWallpaper);
            }
            if (needRenewCache) {
                bitmap = fetchCurrentWallpaper(context);
                if (bitmap == null) {
                    // When the fetch fails, the cached copy, which is already blurred, is used and
                    // goes through the blur again.
                    bitmap = loadFromCache(context);
                }
            } else {
                bitmap = loadFromCache(context);
                if (bitmap == null) {
                    bitmap = fetchCurrentWallpaper(context);
                } else {
                    if (callback != null) {
                        // A cache hit calls back synchronously on the calling thread, unlike the
                        // posted result below.
                        callback.onBitmapReady(bitmap);
                    }
                    return;
                }
            }
        } catch (OutOfMemoryError | RuntimeException e) {
        }

        if (bitmap == null) {
            // With no bitmap, the callback is never called; only an analytics event is logged.
            Analytics.logEvent("DefaultWallpaper_Viewed");
            return;
        }

        // Bound to the calling thread's Looper, which must exist, so the callback runs on the
        // caller's thread.
        final Handler handler = new Handler();
        final Bitmap source = bitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Bitmaps of 10 pixels or less in either dimension are neither blurred nor
                // reported.
                if (source.getWidth() > 10 && source.getHeight() > 10) {
                    Bitmap blurBitmap = null;
                    try {
                        blurBitmap = BitmapBlurUtils.blur(source, 10, 5);

                        // A null or failed blur ends the thread without calling the callback or
                        // touching the cache.
                        if (blurBitmap == null) {
                            return;
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        return;
                    }

                    final Bitmap finalBlurBitmap = blurBitmap;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onBitmapReady(finalBlurBitmap);
                            }
                        }
                    });

                    // Runs on the worker thread after the post, so the caller may receive the
                    // bitmap before the cache file and marker are written.
                    saveToCache(context, blurBitmap, preferenceStore);

                }
            }
        }).start();
    }
}
