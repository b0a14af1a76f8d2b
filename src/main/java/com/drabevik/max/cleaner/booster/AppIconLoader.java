/*
 * Looks up an installed app's icon by package name and returns it as a Drawable, or null for an
 * empty name or a failed lookup. On Android O and later an AdaptiveIconDrawable is drawn into a
 * bitmap through DimensionUtils and wrapped in a BitmapDrawable, while other icons are returned as
 * they are. If the first attempt throws an Error rather than an Exception, the lookup runs once
 * more using DimensionUtils.drawableToBitmapFallback, and anything thrown then yields null.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

public class AppIconLoader {
    public static Drawable getAppIcon(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        Drawable appIcon = null;

        try {
            appIcon = HSApplication.p().getPackageManager().getApplicationIcon(packageName);
            // On O and later a null icon skips both returns and falls through to the final return
            // of null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (appIcon != null) {
                    if (appIcon instanceof AdaptiveIconDrawable) {
                        return new BitmapDrawable(null, DimensionUtils.drawableToBitmap(appIcon));
                    } else {
                        return appIcon;
                    }
                }
            } else {
                return appIcon;
            }
        } catch (Exception e) {
            appIcon = null;
            e.printStackTrace();
        } catch (Error e) {
            try {
                appIcon = HSApplication.p().getPackageManager().getApplicationIcon(packageName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (appIcon != null) {
                        if (appIcon instanceof AdaptiveIconDrawable) {
                            return new BitmapDrawable(null, DimensionUtils.drawableToBitmapFallback(appIcon));
                        } else {
                            return appIcon;
                        }
                    }
                } else {
                    return appIcon;
                }
            } catch (Exception ignored) {
                appIcon = null;
            } catch (Error ignored) {
                appIcon = null;
            }
        }

        return appIcon;
    }
}
