package com.drabevik.max.cleaner.booster;

/**
 * The app's debug switch, set by the Application at start.
 */
public class DebugHelper {
    private static boolean debugMode;

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
