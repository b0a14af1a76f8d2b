/*
 * Holds one shared Handler on the main looper, so work posted through the instance or the static
 * handler runs on the main thread in posting order.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the autopilot engine's posted work on the main thread, in order.
 */
public class MainThreadExecutor {
    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public static Handler getHandler() {
        return INSTANCE.handler;
    }

    public boolean post(Runnable runnable) {
        // Returns false when the handler could not queue the runnable.
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }
}
