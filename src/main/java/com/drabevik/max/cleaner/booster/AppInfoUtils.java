package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.tormerio.app.framework.HSApplication;

public class AppInfoUtils {
    /**
     * The icon of an installed app, or null when it is not installed.
     */
    public static Drawable getAppIcon(String packageName) {
        try {
            return HSApplication.p().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getIconResourceId(Context context) {
        return context.getApplicationInfo().icon;
    }
}
