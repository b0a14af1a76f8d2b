package com.drabevik.max.cleaner.booster;

import android.app.Application;

import java.util.Map;

/**
 * The Google ad SDK (AdMob/DFP/AdX) state. The SDK is a stand-in (stubs/) that answers no fill:
 * init enables it and runs its callback at once.
 */
public class AdRecorder {
    public static boolean enabled;
    private static int clicks;

    public static void init(Application application, Runnable callback, Map<String, ?> config) {
        enabled = true;
        if (callback != null) {
            callback.run();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void record(boolean clicked) {
        if (clicked) {
            clicks++;
        }
    }
}
