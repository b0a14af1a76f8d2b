package com.drabevik.max.cleaner.booster;

import com.bridazo.test.OptimizerApplication;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app started as a fresh process for each test: all tests share one class loader, so the
 * one-time consent gate and the singletons whose receivers were registered on an earlier test's
 * app are dropped before onCreate, as a new process would have them.
 */
public class FreshProcessApps {

    static void freshProcess() {
        ReflectionHelpers.setStaticField(GdprHelper.class, "initialized", false);
        for (Class<?> singleton : new Class<?>[]{AppStateMonitor.class, UserPresentPlacement.class,
                UserPresentDelayedPlacement.class, InstallationPlacement.class, UninstallationPlacement.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
    }

    /** The main process. */
    public static class MainProcessApp extends OptimizerApplication {
        @Override
        public void onCreate() {
            freshProcess();
            super.onCreate();
        }
    }

    /** The ":work" process: the host names the process before onCreate. */
    public static class WorkProcessApp extends OptimizerApplication {
        @Override
        public void onCreate() {
            ShadowApplication.setProcessName(getPackageName() + ":work");
            freshProcess();
            super.onCreate();
        }
    }
}
