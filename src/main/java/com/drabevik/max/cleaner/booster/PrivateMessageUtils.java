package com.drabevik.max.cleaner.booster;

public class PrivateMessageUtils {
    public static int getDbVersion() {
        return PrivateMessageSettings.getInstance().getPasswordStyle();
    }

    public static String getDbPath() {
        return PrivateMessageSettings.getInstance().getPassword();
    }

    public static boolean isFeatureEnabled() {
        return AppLockManager.isSafeBoxLocked();
    }
}
