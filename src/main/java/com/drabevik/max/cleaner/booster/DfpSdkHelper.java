package com.drabevik.max.cleaner.booster;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

/**
 * Start-up state of the Google (DFP) ad SDK, which is not served: initializing runs the callback
 * and leaves the SDK unconfigured.
 */
public class DfpSdkHelper {
    public static boolean sdkConfigured;
    private static boolean initialized;

    public static void initialize(Application application, Runnable initializer, Handler handler) {
        initialized = true;
        if (initializer != null) {
            handler.post(initializer);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setupAdapter(Context context, AdPlacement placement, AdAdapter adapter) {
        AdLogger.log("DfpSdkHelper", "setupAdapter(), placement = " + placement.getName());
    }
}
