/*
 * Writes logs through Android's Log under the tag AcbAds unless another tag is given. Every level
 * except error is skipped when HSApplication's debugging flag is off.
 */
package com.drabevik.max.cleaner.booster;

import android.util.Log;

import com.tormerio.app.framework.HSApplication;

public class AdLogger {
    private static final String TAG = "AcbAds";

    public static boolean isEnabled() {
        // The flag is read on every call, so a change to it takes effect at once.
        return HSApplication.isDebugging;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (isEnabled()) {
            Log.v(tag, msg);
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (isEnabled()) {
            Log.w(tag, msg);
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    /**
     * Errors are written whether or not debugging is on.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
