/*
 * Adds a one-tap-boost launcher shortcut that opens OneTapBoostActivity, with an option to do it
 * at most once. createShortcutIfNeeded checks a stored flag first. It then uses the
 * pinned-shortcut helper on API 26 and above, or the legacy install broadcast below that, and
 * finally sets the flag. createShortcut is the once-only entry point.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.os.Build;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.module.onetapboost.OneTapBoostActivity;

public class OneTapBoostShortcut {

    public static void createShortcut() {
        createShortcutIfNeeded(true);
    }

    public static void createShortcutIfNeeded(Boolean onlyCreateOnce) {
        // onlyCreateOnce is unboxed here, so it must not be null. Passing false skips the stored
        // check, and a shortcut is requested on every call.
        if (onlyCreateOnce && MMKVStorage.getMultiProcess(OptimizerApplication.p(), "optimizer_one_tap_boost").getBoolean("PREF_KEY_ONE_TAP_BOOST_SHORT_CUT_CREATED", false)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.setClass(HSApplication.p(), OneTapBoostActivity.class);
            ShortcutUtils.addPinnedShortcutWithResource(HSApplication.p(), "one_tap_boost_shortcut", R.drawable.one_tap_boost_icon, OptimizerApplication.p().getString(R.string.a07), launchIntent);
        } else {
            installLauncherShortcut(OptimizerApplication.p().getString(R.string.a07), R.drawable.one_tap_boost_icon, OneTapBoostActivity.class);
        }
        // Set once the request has been sent, without any confirmation that the launcher actually
        // added the shortcut.
        MMKVStorage.getMultiProcess(OptimizerApplication.p(), "optimizer_one_tap_boost").putBoolean("PREF_KEY_ONE_TAP_BOOST_SHORT_CUT_CREATED", true);
    }

    private static void installLauncherShortcut(String shortcutTitle, int shortcutIconRes, Class<?> shortcutActivity) {
        Intent installerIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // The duplicate extra set to false asks the launcher not to add a second copy of the same
        // shortcut.
        installerIntent.putExtra("duplicate", false);
        installerIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutTitle);
        installerIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(HSApplication.p(), shortcutIconRes));
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClass(HSApplication.p(), shortcutActivity);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.putExtra("duplicate", false);
        // The shortcut opens the activity without a transition animation.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        installerIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        installerIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        HSApplication.p().sendBroadcast(installerIntent);
    }
}
