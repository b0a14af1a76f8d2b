/*
 * Describes an icon by resource id and pixel size; create gets the id from AppInfoUtils and reads
 * only the bitmap bounds, so no pixel data is allocated.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.graphics.BitmapFactory;

public class AppIconInfo {
    public final String name;
    public final int iconResId;
    public final int width;
    public final int height;

    public AppIconInfo(String name, int iconResId, int width, int height) {
        this.name = name;
        this.iconResId = iconResId;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns null when appName is null or any exception occurs while looking up or measuring the
     * icon; failures are logged, not thrown.
     */
    public static AppIconInfo create(Context context, String appName) {
        if (appName != null) {
            try {
                int resId = AppInfoUtils.getIconResourceId(context);
                SdkRuntime.getLogger().debug("Fabric", "App icon resource ID is " + resId);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(context.getResources(), resId, options);
                // If the resource cannot be decoded without an exception, BitmapFactory reports -1
                // for both sizes.
                return new AppIconInfo(appName, resId, options.outWidth, options.outHeight);
            } catch (Exception ex) {
                SdkRuntime.getLogger().error("Fabric", "Failed to load icon", ex);
            }
        }
        return null;
    }
}
