/*
 * Static access to the browser feature's settings, plus URL building and home-screen shortcut
 * creation. Night mode, traceless mode, engine type and the check-scan flag live in the
 * single-process MMKV store. The shortcut-created and viewed flags live in the multi-process
 * store. The night and traceless setters write first and then send a BrowsingNotifier event, so an
 * observer that calls the getter sees the new value. buildSearchUrl reads the engine type on every
 * call, so a change made through setEngineType applies to the next search.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.maxbrowsing.BrowsingMainPageActivity;

public class MaxBrowsingHelper {
    private static void setShortcutCreated(boolean isShortcutCreated) {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_max_browsing_inter_process").putBoolean("PREF_KEY_HAS_SHORTCUT_CREATED", isShortcutCreated);
    }

    public static boolean hasShortcutCreated() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_max_browsing_inter_process").getBoolean("PREF_KEY_HAS_SHORTCUT_CREATED", false);
    }

    public static void setNightMode(boolean isNightMode) {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_max_browsing").putBoolean("PREF_KEY_IS_NIGHT_MODE", isNightMode);
        BrowsingNotifier.sendNotification("BROWSING_NOTIFICATION_OBSERVER_NIGHT");
    }

    public static boolean isNightMode() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_max_browsing").getBoolean("PREF_KEY_IS_NIGHT_MODE", false);
    }

    public static void setTracelessMode(boolean isTracelessMode) {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_max_browsing").putBoolean("PREF_KEY_IS_TRACELESS_MODE", isTracelessMode);
        BrowsingNotifier.sendNotification("BROWSING_NOTIFICATION_OBSERVER_TRACELESS");
    }

    public static boolean isTracelessMode() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_max_browsing").getBoolean("PREF_KEY_IS_TRACELESS_MODE", false);
    }

    /**
     * Defaults to 1, the Google branch of buildSearchUrl, when no engine type was ever stored.
     */
    public static int getEngineType() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_max_browsing").getInt("PREF_KEY_ENGINE_TYPE", 1);
    }

    /**
     * Turns address-bar text into a URL. Text with a dot and no space, or text containing about:,
     * is kept as an address; anything else becomes an encoded search query. Null or empty input is
     * returned unchanged.
     */
    public static String buildSearchUrl(String unifiedUrl) {
        if (unifiedUrl != null && !unifiedUrl.isEmpty()) {
            unifiedUrl = unifiedUrl.trim();
            if (unifiedUrl.startsWith("www.")) {
                unifiedUrl = "http://" + unifiedUrl;
            } else if (unifiedUrl.startsWith("ftp.")) {
                unifiedUrl = "ftp://" + unifiedUrl;
            }

            boolean isValidUri = (unifiedUrl.contains(".") && TextUtils.isDigitsOnly(unifiedUrl.replace(".", "")) && unifiedUrl.replace(".", "").length() >= 4);
            boolean isValidURL = unifiedUrl.startsWith("ftp://") || unifiedUrl.startsWith("http://") || unifiedUrl.startsWith("file://") || unifiedUrl.startsWith("https://") || isValidUri;
            boolean unifiedURL = unifiedUrl.contains(".");
            if (isValidUri && (!unifiedUrl.startsWith("https://") || !unifiedUrl.startsWith("http://"))) {
                unifiedUrl = "http://" + unifiedUrl;
            }

            boolean useDefaultSearch = !unifiedUrl.contains(" ") && unifiedURL || unifiedUrl.contains("about:");
            if (!useDefaultSearch) {
                unifiedUrl = Uri.encode(unifiedUrl);
                switch (getEngineType()) {
                    case 1:
                        unifiedUrl = "https://www.google.com/search?q=" + unifiedUrl;
                        break;
                    case 2:
                        unifiedUrl = "https://www.bing.com/search?q=" + unifiedUrl;
                        break;
                    case 3:
                        unifiedUrl = "https://www.youtube.com/" + unifiedUrl;
                        break;
                    // Any engine type other than 1, 2 or 3 falls back to Google search.
                    default:
                        unifiedUrl = "https://www.google.com/search?q=" + unifiedUrl;
                        break;
                }
            } else {
                if (!isValidURL) {
                    unifiedUrl = "http://" + unifiedUrl;
                }
            }
        }
        return unifiedUrl;
    }

    public static void setEngineType(int type) {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_max_browsing").putInt("PREF_KEY_ENGINE_TYPE", type);
    }

    public static void createShortcut(Context context, boolean showToast) {
        Intent shortcutIntent = new Intent(context,
                BrowsingMainPageActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.putExtra("MAX_BROWSING_MAIN_PAGE_FROM_SHORTCUT", true);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String shortcutName = context.getResources().getString(R.string.wd); // 快捷栏的标题
        // Android 8.0 (API 26) and later pin the shortcut through ShortcutUtils; older launchers
        // receive the legacy install-shortcut broadcast instead.
        if (Build.VERSION.SDK_INT > 25) {
            ShortcutUtils.addPinnedShortcutWithResource(HSApplication.p(), context.getResources().getString(R.string.wc),
                    R.drawable.abn, shortcutName, shortcutIntent);
        } else {
            Intent addShortcutIntent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            addShortcutIntent.putExtra("duplicate", false); // 不允许重复创建
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                    HSApplication.p(), R.drawable.abn);

            addShortcutIntent
                    .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            context.sendBroadcast(addShortcutIntent);
        }

        if (showToast) {
            Toast.makeText(context, HSApplication.p().getResources().getString(R.string.a7h),
                    Toast.LENGTH_SHORT).show();
        }
        // The flag is written once the request call returns, whichever branch ran; showToast only
        // controls the message, not this write.
        setShortcutCreated(true);
    }

    public static void setBrowsingViewed(boolean viewed) {
        MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_max_browsing_inter_process");
        mmkvStorage.putBoolean("PREF_KEY_IS_MAX_BROWSING_VIEWED_INTER_PROCESS", viewed);
        // notifyChange after the write announces the key change to listeners of the multi-process
        // store; no other setter in this class calls it.
        mmkvStorage.notifyChange("PREF_KEY_IS_MAX_BROWSING_VIEWED_INTER_PROCESS");
    }

    public static boolean isBrowsingViewed() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_max_browsing_inter_process").getBoolean("PREF_KEY_IS_MAX_BROWSING_VIEWED_INTER_PROCESS", false);
    }

    public static void setShowCheckScan(boolean isShow) {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_max_browsing").putBoolean("PREF_KEY_SHOW_CHECK_SCAN", isShow);
    }
}
