// Stand-in for the InMobi SDK (com.inmobi.ads, not served; the code names it by this renamed class): answers as a network with no fill.
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Handler;

public class InmobiSdkInitializer {
    private static boolean initialized;

    public static void initialize(Context context, Runnable callback, Handler handler) {
        initialized = true;
        if (callback != null) {
            handler.post(callback);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
