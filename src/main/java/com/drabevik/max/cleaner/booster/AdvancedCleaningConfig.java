package com.drabevik.max.cleaner.booster;

/**
 * Remote switch of the advanced cleaning hub.
 */
public class AdvancedCleaningConfig {

    public static boolean isEnabled() {
        return ConfigHelper.getConfigBoolean(true, "Application", "Modules", "AdvancedCleaning", "Enable");
    }
}
