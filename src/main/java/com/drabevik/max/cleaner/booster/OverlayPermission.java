package com.drabevik.max.cleaner.booster;

import android.os.Build;
import android.provider.Settings;

import com.tormerio.app.framework.HSApplication;

/**
 * Whether the app may draw over other apps.
 */
public class OverlayPermission {

    public static boolean isGranted() {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(HSApplication.p());
    }
}
