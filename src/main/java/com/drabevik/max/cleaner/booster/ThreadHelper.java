package com.drabevik.max.cleaner.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.tormerio.app.framework.HSApplication;

import java.util.List;

/**
 * Process and session state: the app session id, whether the app is in front, and a hold that
 * keeps the app's own prompts back while the user is in a system screen the app opened.
 */
public class ThreadHelper {

    private static long holdUntil;

    /**
     * Holds the app's prompts back for the given time.
     */
    public static void holdFor(long millis) {
        holdUntil = SystemClock.elapsedRealtime() + millis;
    }

    public static boolean isBlocked() {
        return SystemClock.elapsedRealtime() < holdUntil;
    }

    public static int getSessionId() {
        return HSApplication.getSessionId();
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Whether a process of this app is in the foreground.
     */
    public static boolean isAppForeground() {
        Context context = HSApplication.getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName != null && info.processName.startsWith(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
