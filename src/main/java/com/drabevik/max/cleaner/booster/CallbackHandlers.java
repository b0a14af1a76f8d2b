package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;

import com.tormerio.app.framework.HSApplication;

/**
 * Comparison helper for sorting junk by size; and small shared helpers of the scanners and
 * monitors: the handler a listener is called back on (the main thread when none is given),
 * whether a playing music app is left alone, whether the device's user storage is unlocked, and
 * the app's package name.
 */
public class CallbackHandlers {
    public static int compare(long x, long y) {
        return x < y ? -1 : (x == y ? 0 : 1);
    }

    public static Handler forHandler(Handler handler) {
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public static boolean isEnabled() {
        return MainThreadHandlers.isMusicPlayerAllowed();
    }

    public static boolean shouldKeepMusicPlayer() {
        return MainThreadHandlers.isMusicPlayerAllowed();
    }

    /** The user has unlocked the device since it started, so the app's storage can be read. */
    public static boolean isReady() {
        if (Build.VERSION.SDK_INT < 24) {
            return true;
        }
        UserManager userManager = (UserManager) HSApplication.getContext().getSystemService(Context.USER_SERVICE);
        return userManager == null || userManager.isUserUnlocked();
    }

    public static String getAppPackageName() {
        return HSApplication.getContext().getPackageName();
    }
}
