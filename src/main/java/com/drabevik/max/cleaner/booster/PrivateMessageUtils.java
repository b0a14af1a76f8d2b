/*
 * Forwards three queries to the SafeBoxManager singleton: getDbVersion returns its password style,
 * getDbPath its password, and isFeatureEnabled whether one exists.
 */
package com.drabevik.max.cleaner.booster;

public class PrivateMessageUtils {
    public static int getDbVersion() {
        return SafeBoxManager.getInstance().getPasswordStyle();
    }

    public static String getDbPath() {
        return SafeBoxManager.getInstance().getPassword();
    }

    public static boolean isFeatureEnabled() {
        return SafeBoxManager.getInstance().hasPassword();
    }
}
