/*
 * Runs tasks on one shared cached thread pool and answers process questions. It finds which
 * process this code runs in and compares that name with the package name. It also reads system
 * properties through reflection.
 */
package com.drabevik.max.cleaner.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadRunner {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(final Runnable runnable, final String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Pool threads are reused, so this name stays on the thread for later tasks until
                // another execute call renames it.
                Thread.currentThread().setName(name);
                runnable.run();
            }
        });
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    private static String processName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // When the process list is unavailable or holds no entry for this pid, the package name is
        // used, so isMainProcess then answers true.
        return context.getPackageName();
    }

    public static boolean isMainProcess(Context context) {
        // A secondary process such as "pkg:remote" differs from the package name and so counts as
        // a child.
        return context.getPackageName().equals(processName(context));
    }

    public static boolean isChildProcess(Context context) {
        return !isMainProcess(context);
    }

    /** Reads an android system property, or returns the default. */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
