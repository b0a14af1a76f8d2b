package com.drabevik.max.cleaner.booster;

public class PrivateMessageUtils {
    public static int getDbVersion() {
        return PrivateMessagePrefs.getPasswordStyle();
    }

    public static String getDbPath() {
        return PrivateMessagePrefs.getPasswordValue();
    }

    public static boolean isFeatureEnabled() {
        return PrivateMessagePrefs.hasPassword();
    }
}
