/*
 * Keeps decoded bitmaps in a process-wide LRU cache sized in kilobytes to 2% of the maximum heap,
 * keyed by file path plus the decode options used. Callers store results with putBitmap and read
 * them with loadFromCache, which refuses a hit on a thread where a Handler cannot be built, or
 * with getCachedBitmap, which has no such check.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * Bitmap memory cache.
 */
public class BitmapCache {

    /**
     * Null until initCache runs with a positive size; every accessor treats null as a miss.
     */
    private static LruCache<String, Bitmap> cache;

    static {
        // A 256 MB heap gives 262144 KB × 2 / 100 = 5242 KB of budget.
        initCache(Math.round((Runtime.getRuntime().maxMemory() / 1024 * 2) / 100));
    }

    public static void initCache(int cacheSize) {
        // Only the first call with a positive size takes effect, so the static block's size stands
        // unless it computed zero.
        if (cache == null && cacheSize > 0) {
            cache = new BitmapLruCache(cacheSize);
        }
    }

    static void putBitmap(String path, Bitmap bmp, BitmapFactory.Options opts) {
        if (bmp != null && cache != null && !TextUtils.isEmpty(path)) {
            String id = buildCacheKey(path, opts);
            synchronized (cache) {
                cache.put(id, bmp);
            }
        }
    }

    static Bitmap loadFromCache(String path, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        if (cache != null && !TextUtils.isEmpty(path)) {
            synchronized (cache) {
                bitmap = cache.get(buildCacheKey(path, opts));
            }
            if (bitmap != null) {
                try {
                    // A Handler throws when built on a thread without a Looper; there the hit is
                    // dropped and the exception reported.
                    new Handler();
                } catch (Exception e) {
                    bitmap = null;
                    try {
                        CrashReporter.getInstance().logException(e);
                    } catch (Throwable crashReporterThrowable) {
                    }
                }
            }
        }
        return bitmap;
    }

    static Bitmap getCachedBitmap(String path, final BitmapFactory.Options opts) {
        if (cache == null || TextUtils.isEmpty(path)) {
            return null;
        }

        return cache.get(buildCacheKey(path, opts));
    }

    private static String buildCacheKey(String path, BitmapFactory.Options opts) {
        if (opts == null) {
            return path;
        }

        // With options, every decode flag joins the key, so one path decoded with inSampleSize 2
        // and with 4 gives two separate entries.
        StringBuilder idBuilder = new StringBuilder(path);
        idBuilder.append("_");
        idBuilder.append(opts.inPurgeable ? "T" : "F");
        idBuilder.append(opts.inDensity);
        idBuilder.append(opts.inDither ? "T" : "F");
        idBuilder.append(opts.inSampleSize);
        idBuilder.append(opts.inInputShareable ? "T" : "F");
        idBuilder.append(opts.inPreferredConfig != null ? opts.inPreferredConfig.ordinal() : 0);
        idBuilder.append(opts.inScaled ? "T" : "F");
        idBuilder.append(opts.inScreenDensity);
        idBuilder.append("_");
        idBuilder.append(opts.inTargetDensity);

        return idBuilder.toString();
    }

    static class BitmapLruCache extends LruCache<String, Bitmap> {

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        private int getByteCount(Bitmap b) {
            // Bitmap.getByteCount exists only from API 12, so older releases use row bytes times
            // height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                return b.getByteCount();
            } else {
                return b.getRowBytes() * b.getHeight();
            }
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes are in KB to match the budget: a 100×100 ARGB_8888 bitmap is 40000 bytes,
            // giving 39, and anything under 1 KB still counts as 1.
            int size = getByteCount(value) / 1024;
            return size == 0 ? 1 : size;
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap
            newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    }
}
