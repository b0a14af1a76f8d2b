// Stand-in for Crashlytics/Fabric (not served; renamed in the app): crash reporting and its
// analytics are not rebuilt, nothing is recorded remotely. The beta/crash reporter kit: a caught
// exception is written to the host's log only.
package com.drabevik.max.cleaner.booster;

import android.util.Log;

public class CrashReporter extends Kit<Boolean> {
    private static final CrashReporter INSTANCE = new CrashReporter();
    private static volatile boolean enabled;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public void logException(Throwable throwable) {
        Logger.error("CrashReporter", Log.getStackTraceString(throwable));
    }

    @Override
    protected Boolean doInBackground() {
        return true;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:beta";
    }

    @Override
    public String getVersion() {
        return "";
    }
}
