package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Offers a home-screen shortcut: from Android O on the launcher is asked to pin one (true);
 * before that nothing is done here (false) and the caller shows its own prompt.
 */
public class ShortcutHelper {

    public static boolean showFloatingWindow(Context context, String label, Intent launchIntent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (launchIntent.getAction() == null) {
            launchIntent.setAction(Intent.ACTION_MAIN);
        }
        ShortcutUtils.addPinnedShortcutWithResource(context, "game_boost_shortcut", context.getApplicationInfo().icon, label, launchIntent);
        return true;
    }
}
