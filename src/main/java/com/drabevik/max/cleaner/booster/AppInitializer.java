package com.drabevik.max.cleaner.booster;

import android.app.Application;

/**
 * First step of the Application, before any preference store is opened: the stores and helpers
 * that are reached without a context get the application context here.
 */
public class AppInitializer {
    public static void init(Application application) {
        AppContextHolder.init(application);
    }
}
