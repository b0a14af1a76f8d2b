package com.drabevik.max.cleaner.booster;

public class SecurityQuestionConfig {
    /**
     * Whether recovering the app lock password by security question is on (remote config, on by
     * default).
     */
    public static boolean isEnabled() {
        return ConfigHelper.getConfigBoolean(true, "Application", "Modules", "AppLock", "SecurityQuestion", "Enable");
    }
}
