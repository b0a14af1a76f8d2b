package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.util.Log;

/**
 * The autopilot engine's log, under the tag "Autopilot". Debug and info lines are written only
 * while enabled (debuggable builds); warnings and errors always.
 */
public class DebugLogger {
    private static final String TAG = "Autopilot";

    public static boolean enabled = false;
    public static boolean verbose = false;

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(Context context, String msg) {
        log(msg);
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(Context context, String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(Context context, String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void assertTrue(Context context, boolean condition, String msg) {
        if (!condition) {
            error(context, msg);
        }
    }
}
