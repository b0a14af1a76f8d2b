package com.drabevik.max.cleaner.booster;

/**
 * Debug log of the app lock screens.
 */
public class LogUtils {
    public static void d(String tag, String message) {
        Logger.d(tag, message);
    }
}
