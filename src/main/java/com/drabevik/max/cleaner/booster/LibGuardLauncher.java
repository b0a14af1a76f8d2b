package com.drabevik.max.cleaner.booster;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;

/**
 * Starts the guarded service again, so it runs even when it was created only by a bind.
 */
public class LibGuardLauncher {

    public static void startGuardProcess(Class<? extends Service> serviceClass, String processName, boolean daemon) {
        Context context = HSApplication.getContext();
        try {
            context.startService(new Intent(context, serviceClass));
        } catch (IllegalStateException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
