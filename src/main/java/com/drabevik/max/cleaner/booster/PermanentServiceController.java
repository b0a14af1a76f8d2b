/*
 * Turns the keep-alive auto-activation flag on or off in the "optimizer_permanent_service"
 * preferences. start also starts the service at once, while stop only clears the flag and does not
 * touch a running service.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

/**
 * Auto activation: while started, each process start brings the keep-alive service back.
 */
public class PermanentServiceController {

    private static final String PREF_FILE_NAME = "optimizer_permanent_service";
    private static final String PREF_KEY_AUTO_ACTIVE = "PREF_KEY_AUTO_ACTIVE";

    public static void start() {
        // Mode 0 is MODE_PRIVATE. apply writes to disk asynchronously, so the service start below
        // does not wait for the write.
        HSApplication.getContext().getSharedPreferences(PREF_FILE_NAME, 0).edit().putBoolean(PREF_KEY_AUTO_ACTIVE, true).apply();
        PermanentServiceHelper.keepAlive();
    }

    public static void stop() {
        HSApplication.getContext().getSharedPreferences(PREF_FILE_NAME, 0).edit().putBoolean(PREF_KEY_AUTO_ACTIVE, false).apply();
    }

}
