package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler that the monitors post their work to, released when monitoring stops;
 * and whether the battery saver leaves a playing music app alone (config, default yes).
 */
public class MainThreadHandlers {
    private static Handler handler;

    public static synchronized Handler get() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static synchronized void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public static boolean isMusicPlayerAllowed() {
        return ConfigHelper.getConfigBoolean(true, "Application", "Modules", "BatterySaver", "KeepMusicPlayer");
    }
}
