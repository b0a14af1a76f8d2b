/*
 * Static helpers for app lock themes: a broadcast asking a theme package to hide its icon,
 * checking and loading theme resources, computing bitmap sample sizes, and storing the chosen
 * theme package name. A theme counts as installed when its package is installed or, for one
 * built-in emoji name, when its resource file exists in the app's external data folder and loads.
 * Theme files are opened by building an AssetManager through reflection and wrapping it in
 * Resources.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.io.File;

public class AppLockThemeUtil {
    /**
     * Targets only the given package, and includes stopped packages so that a theme app that has
     * never been launched still receives the broadcast.
     */
    public static void sendHideIconBroadcast(String themePackage) {
        String intentAction = "com.test.theme.HIDE_ICON";
        Intent intent = new Intent(intentAction);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(themePackage);
        HSApplication.p().sendBroadcast(intent);
    }


    /**
     * Strips the fixed prefix and appends ".theme", e.g. "com.drabevik.max.applock.theme.emoji"
     * becomes "emoji.theme". The name must start with the prefix, or substring throws.
     */
    private static String toThemeFileName(String themePackage) {
        return themePackage.substring("com.drabevik.max.applock.theme.".length()) + ".theme";
    }


    /**
     * Returns false for empty names and for names without the theme prefix. Only the exact emoji
     * name is checked against a downloaded file, so toThemeFileName always receives a prefixed
     * name; every other theme goes to the package manager lookup.
     */
    public static boolean isThemeInstalled(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            if (packageName.contains("com.drabevik.max.applock.theme.")) {

                if (packageName.equals("com.drabevik.max.applock.theme.emoji") && loadThemeResources(packageName) != null) {
                    return true;
                }
                try {
                    // A NameNotFoundException means the package is not installed; it is printed
                    // and false is returned.
                    HSApplication.p().getPackageManager().getPackageInfo(packageName, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * Returns null when the file is missing or loading fails. The file is looked up at external
     * storage/Android/data/this app's package/AppLockThemesResource/, under the name given by
     * toThemeFileName.
     */
    public static Resources loadThemeResources(String packageName) {
        String resourceName = toThemeFileName(packageName);
        Context context = HSApplication.p();
        String sdCardResourcePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
                + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "AppLockThemesResource" + File.separator + resourceName;

        File resource = new File(sdCardResourcePath);
        if (!resource.exists()) {
            Logger.d("AppLockThemeUtil", "Theme " + resourceName + " is not exits in sdCard");
            return null;
        }

        try {

            // addAssetPath is not public API, so it is found and invoked by reflection. Any
            // failure there is caught below and yields null.
            AssetManager am = AssetManager.class.newInstance();
            am.getClass().getMethod("addAssetPath", String.class).invoke(am, sdCardResourcePath);

            Resources resources = context.getResources();
            // Uses the app's current display metrics and configuration, so theme resources resolve
            // for the current screen and locale.
            Resources themeResource = new Resources(am, resources.getDisplayMetrics(), resources.getConfiguration());
            Logger.d("AppLockThemeUtil", "Theme " + resourceName + " resource created");
            return themeResource;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * options must already hold outWidth and outHeight, typically from a decode with
     * inJustDecodeBounds set. For example, a 4000x3000 image with a 1000x750 request gives halves
     * of 2000 and 1500: both exceed the request, so the size becomes 2, then 750 is not above 750
     * and it stops at 2. An image already within the request keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        Logger.d("AppLockThemeUtil", "calculateInSampleSize() reqWidth is " + reqWidth + "___ reqHeight is " + reqHeight + " __screen height is " + height + " ____ width is " + width);

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        Logger.d("AppLockThemeUtil", "calculateInSampleSize() inSampleSize is " + inSampleSize);
        return inSampleSize;
    }

    /**
     * Reads from a multi-process store so every process sees the same choice. When nothing is
     * saved, it returns the default package string.
     */
    public static String getThemePackageName() {
        MMKVStorage prefs = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_lock_theme");
        return prefs.getString("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME", "com.drabevik.max.cleaner.booster");
    }


    /**
     * Null or empty input is stored as the same default string that getThemePackageName returns.
     * notifyChange then signals a change to the key.
     */
    public static void setThemePackageName(String packageName) {

        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.drabevik.max.cleaner.booster";
        }
        MMKVStorage prefs = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_lock_theme");
        prefs.putString("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME", packageName);
        prefs.notifyChange("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME");
    }

}
