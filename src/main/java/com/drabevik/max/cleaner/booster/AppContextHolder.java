/*
 * Keeps the application context given to init; before init, getContext falls back to
 * HSApplication.getContext().
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

public class AppContextHolder {
    private static Context context;

    public static void init(Context appContext) {
        // Storing the application context rather than the one passed avoids holding on to an
        // Activity.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            return HSApplication.getContext();
        }
        return context;
    }

    public static String getProcessName() {
        return HSApplication.qb();
    }
}
