/*
 * Thin forwarders to AdLogger's debug-level logging and its on/off check.
 */
package com.drabevik.max.cleaner.booster;

public class AdLog {
    public static boolean isDebug() {
        return AdLogger.isEnabled();
    }

    public static void log(String msg) {
        AdLogger.log(msg);
    }

    public static void logWithTag(String tag, String msg) {
        AdLogger.log(tag, msg);
    }
}
