/*
 * Sends every message to Android's Log through one print method, which fills in the default tag
 * and replaces a null message; the many overloads differ only in name and priority. Nothing is
 * filtered: isDebug only reports the framework's flag and no logging method reads it.
 */
package com.drabevik.max.cleaner.booster;

import android.util.Log;

import com.tormerio.app.framework.HSApplication;

/**
 * The app's log: every message goes to the host's log under its tag (the app's name when none is
 * given). The debug checks follow the framework's debug switch.
 */
public class Logger {
    /**
     * Used whenever the tag is null; an empty tag is passed through as it is.
     */
    private static final String DEFAULT_TAG = "Optimizer";

    /**
     * Each level carries the android.util.Log priority that log(Level, ...) prints with.
     */
    public enum Level {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    private static void print(int priority, String tag, String msg) {
        // A null message is printed as the text "null" rather than passed on as null.
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, msg == null ? "null" : msg);
    }

    public static boolean isDebug() {
        return HSApplication.isDebugging;
    }

    public static void log(Level level, String tag, String msg) {
        print(level.priority, tag, msg);
    }

    /**
     * Overloads without a level print at DEBUG, and those without a tag use the default tag.
     */
    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void log(String msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void d(String msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void logDebug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void i(String msg) {
        print(Log.INFO, null, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void info(String msg) {
        print(Log.INFO, null, msg);
    }

    /**
     * warning, logWarning and their single-argument forms all print at WARN; e and error print at
     * ERROR.
     */
    public static void warning(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void warning(String msg) {
        print(Log.WARN, null, msg);
    }

    public static void logWarning(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, null, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, null, msg);
    }
}
