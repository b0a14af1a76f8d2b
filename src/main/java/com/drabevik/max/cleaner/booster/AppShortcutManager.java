/*
 * Publishes a single dynamic launcher shortcut that opens OneTapBoostActivity, on API 25 or later
 * only.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.onetapboost.OneTapBoostActivity;

import java.util.Collections;

/**
 * Publishes the app's dynamic launcher shortcut (API 25+): one-tap boost, the same target, label
 * and icon as the pinned one-tap boost shortcut.
 */
public class AppShortcutManager {

    public static void init() {
        // ShortcutManager exists from API 25 (Android 7.1); on older versions init does nothing.
        if (Build.VERSION.SDK_INT >= 25) {
            publishShortcuts();
        }
    }

    @TargetApi(25)
    private static void publishShortcuts() {
        ShortcutManager shortcutManager = HSApplication.p().getSystemService(ShortcutManager.class);
        if (shortcutManager == null) {
            return;
        }
        // ACTION_MAIN with an explicit class; a shortcut's intent must carry an action.
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setClass(HSApplication.p(), OneTapBoostActivity.class);
        // setDynamicShortcuts replaces the whole dynamic set, so repeated init calls leave exactly
        // this one shortcut under this id.
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(HSApplication.p(), "one_tap_boost_dynamic_shortcut")
                .setShortLabel(HSApplication.p().getString(R.string.a07))
                .setIcon(Icon.createWithResource(HSApplication.p(), R.drawable.one_tap_boost_icon))
                .setIntent(launchIntent)
                .build();
        // Failures, such as IllegalStateException while the user is locked, are printed and
        // swallowed, so init never throws.
        try {
            shortcutManager.setDynamicShortcuts(Collections.singletonList(shortcutInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
