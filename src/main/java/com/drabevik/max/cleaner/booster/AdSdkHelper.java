/*
 * Singleton giving ad code its threads: one main-thread handler (getMainHandler, getHandler and
 * getCallbackHandler all return it), a worker handler whose thread starts on first demand, helpers
 * that run on or assert the main thread, and a config map.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public class AdSdkHelper {
    private static AdSdkHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workerHandler;
    /**
     * Starts as Collections.emptyMap(), so getConfig returns an unmodifiable map rather than null.
     */
    private Map<String, ?> config = Collections.emptyMap();

    public static synchronized AdSdkHelper getInstance() {
        if (instance == null) {
            instance = new AdSdkHelper();
        }
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public Handler getCallbackHandler() {
        return mainHandler;
    }

    /**
     * Synchronized so racing first calls start only one thread; every later call reuses that
     * thread's handler.
     */
    public synchronized Handler getWorkerHandler() {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("AcbAdsWorker");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        return workerHandler;
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns; from any other thread it is
        // posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void assertMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    public Map<String, ?> getConfig() {
        return config;
    }
}
