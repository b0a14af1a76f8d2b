package com.drabevik.max.cleaner.booster;

import android.os.HandlerThread;
import android.os.Process;

/**
 * One shared background thread with a looper, for receivers and handlers that must stay off
 * the main thread.
 */
public class BackgroundThread {
    private static HandlerThread thread;

    public static synchronized HandlerThread get() {
        if (thread == null) {
            thread = new HandlerThread("app-background-looper", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
        }
        return thread;
    }
}
