/*
 * Gives one shared, lazily created access point to the ad SDK helper's worker and main handlers.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;

public class AdHandlers {
    private static AdHandlers instance;

    /**
     * Synchronized so that concurrent first calls still end up with a single instance.
     */
    public static synchronized AdHandlers getInstance() {
        if (instance == null) {
            instance = new AdHandlers();
        }
        return instance;
    }

    public Handler getDefaultHandler() {
        return AdSdkHelper.getInstance().getWorkerHandler();
    }

    public Handler getMainHandler() {
        return AdSdkHelper.getInstance().getMainHandler();
    }
}
