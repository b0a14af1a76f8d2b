package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * The periodic background work of the ":work" process: every few hours the analytics events
 * recorded since the last time are flushed.
 */
public class BackgroundTaskManager {
    private static Handler handler;

    public static synchronized void schedule(final int intervalHours) {
        if (handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("background-tasks", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
        final long intervalMillis = intervalHours * 60L * 60L * 1000L;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnalyticsLogger.flush();
                handler.postDelayed(this, intervalMillis);
            }
        }, intervalMillis);
    }
}
