/*
 * Records in the "PREF_FILE_SHORTCUT" preference file whether two shortcuts have been shown in the
 * done-page list, and asks the launcher to add home-screen shortcuts. On Android O and later, a
 * pinned shortcut is requested through ShortcutManager, reached by reflection. On older releases,
 * an INSTALL_SHORTCUT broadcast carries the label, icon resource and target intent. Failures end
 * in a printed stack trace or are skipped, so callers get no result back.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.lang.reflect.InvocationTargetException;

public class ShortcutUtils {

    /**
     * Only ever written as true; nothing here clears it.
     */
    public static void markOneTapBoostShortcutShown() {
        PreferenceStore.getSingleProcess(HSApplication.p(), "PREF_FILE_SHORTCUT")
                .putBoolean("PREF_KEY_HAS_SHOWN_ONE_TAP_BOOST_SHORTCUT_IN_DONE_PAGE_LIST", true);
    }

    public static void markAppShortcutShown() {
        PreferenceStore.getSingleProcess(HSApplication.p(), "PREF_FILE_SHORTCUT")
                .putBoolean("PREF_KEY_HAS_SHOWN_APP_SHORTCUT_IN_DONE_PAGE_LIST", true);
    }

    public static boolean isOneTapBoostShortcutShown() {
        // Defaults to false, so the flag reads as not shown until the matching mark method has
        // run.
        return PreferenceStore.getSingleProcess(HSApplication.p(), "PREF_FILE_SHORTCUT")
                .getBoolean("PREF_KEY_HAS_SHOWN_ONE_TAP_BOOST_SHORTCUT_IN_DONE_PAGE_LIST", false);
    }

    public static void sendLegacyShortcutBroadcast(Context context, Intent shortcutIntent, int labelRes, int iconRes) {
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // Asks the launcher not to add a second copy of a shortcut that already exists.
        addShortcutIntent.putExtra("duplicate", false);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(labelRes));
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        context.sendBroadcast(addShortcutIntent);
    }

    public static void addLauncherShortcut(Context context, Class<?> clazz) {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.setClass(context, clazz);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Same label and icon as the legacy branch, under the fixed id
            // main_launch_shortcut_id.
            addPinnedShortcutWithResource(context, "main_launch_shortcut_id", R.mipmap.ic_launcher, context.getString(R.string.co), launcherIntent);
        } else {
            // The same broadcast that sendLegacyShortcutBroadcast builds, written inline with the
            // app's launcher icon and the R.string.co label.
            Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            addShortcutIntent.putExtra("duplicate", false);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.co));
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher));
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);

            context.sendBroadcast(addShortcutIntent);
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void addPinnedShortcutWithResource(Context context, String id, int drawableId, String shortLabel, Intent shortcutIntent) {
        Icon icon = Icon.createWithResource(context, drawableId);
        addPinnedShortcut(context, id, icon, shortLabel, shortcutIntent);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void addPinnedShortcutWithBitmap(Context context, String id, Bitmap bitmap, String shortLabel, Intent shortcutIntent) {
        Icon icon = Icon.createWithBitmap(bitmap);
        addPinnedShortcut(context, id, icon, shortLabel, shortcutIntent);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void addPinnedShortcut(Context context, String id, Icon icon, String shortLabel, Intent shortcutIntent) {
        // ShortcutInfo.Builder rejects an intent without an action, so such requests are skipped
        // silently.
        if (!TextUtils.isEmpty(shortcutIntent.getAction())) {
            Object shortcutMgr = context.getSystemService(Context.SHORTCUT_SERVICE);
            try {
                // If the launcher reports that it cannot pin shortcuts, the request ends here with
                // no dialog.
                boolean isAllowed = (Boolean) shortcutMgr.getClass().getMethod("isRequestPinShortcutSupported").invoke(shortcutMgr);
                if (isAllowed) {
                    Object builder = Class.forName("android.content.pm.ShortcutInfo$Builder")
                            .getConstructor(Context.class, String.class).newInstance(context, id);
                    // getDeclaredMethod finds setIcon only if ShortcutInfo.Builder itself declares
                    // it. getMethod, used for the other setters, also searches inherited public
                    // methods.
                    builder.getClass().getDeclaredMethod("setIcon", Icon.class).invoke(builder, icon);
                    builder.getClass().getMethod("setShortLabel", CharSequence.class).invoke(builder, shortLabel);
                    builder.getClass().getMethod("setIntent", Intent.class).invoke(builder, shortcutIntent);
                    Object pInfo = builder.getClass().getMethod("build").invoke(builder);
                    // The parameter type is taken from the built object's class, and the null
                    // IntentSender means the app gets no callback when the user accepts.
                    shortcutMgr.getClass().getMethod("requestPinShortcut", pInfo.getClass(), IntentSender.class).invoke(shortcutMgr, pInfo, null);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isAppShortcutShown() {
        // Same false default as isOneTapBoostShortcutShown, for the app-shortcut flag.
        return PreferenceStore.getSingleProcess(HSApplication.p(), "PREF_FILE_SHORTCUT")
                .getBoolean("PREF_KEY_HAS_SHOWN_APP_SHORTCUT_IN_DONE_PAGE_LIST", false);
    }
}
