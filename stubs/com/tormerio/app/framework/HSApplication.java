// Stand-in for the maker's app framework (not available): the Application base class. It keeps
// the application context (p()/getContext()), takes the process name from the host (qb()), reads
// the app's per-process flags (d()) and runs the app session: a session starts when the first
// activity of the app starts and ends when the last one stops; each start and end is broadcast
// inside the package as hs.app.session.SESSION_START / SESSION_END with the session id (a
// number counted up over the app's life). keepSession(ms) lets the user leave for a settings
// screen the app opened without ending the session.
package com.tormerio.app.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.bridazo.test.c;

public abstract class HSApplication extends Application {
    public static final String ACTION_SESSION_START = "hs.app.session.SESSION_START";
    public static final String ACTION_SESSION_END = "hs.app.session.SESSION_END";
    public static final String EXTRA_SESSION_ID = "hs.app.session.SESSION_ID";

    /** Debug switch: set, failures that are normally swallowed are rethrown. */
    public static boolean q = false;
    public static boolean isDebugging = false;

    private static HSApplication application;

    private c config;
    private int startedActivities;
    private int sessionId = -1;
    private boolean sessionActive;
    private long keepSessionUntil;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Context p() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    /**
     * The name of the running process as the host reports it, e.g. the package name or
     * "package:work".
     */
    public static String qb() {
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        } else if (application != null) {
            ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        if ((name == null || name.isEmpty()) && application != null) {
            name = application.getPackageName();
        }
        return name == null ? "" : name;
    }

    public static int getAppVersionCode() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The app's per-process framework flags. */
    protected abstract c d();

    /** The name of the app's config file in its assets. */
    public String dd() {
        return "";
    }

    public c getFrameworkConfig() {
        return config;
    }

    public static int getSessionId() {
        return application == null ? -1 : application.sessionId;
    }

    /** Whether a session runs: an activity of the app is started, or one stopped a moment ago
     * while the session was kept (keepSession). */
    public static boolean isSessionActive() {
        return application != null && application.sessionActive;
    }

    /**
     * Keeps the session from ending for the given time, e.g. while the user visits a system
     * settings screen that the app opened: coming back in time continues the same session.
     */
    public static void keepSession(long durationMillis) {
        if (application != null) {
            application.keepSessionUntil = System.currentTimeMillis() + durationMillis;
        }
    }

    public static boolean isKeepingSession() {
        return application != null && System.currentTimeMillis() < application.keepSessionUntil;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        config = d();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0 && !sessionActive) {
                    startSession();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivities > 0 && --startedActivities == 0) {
                    endSession();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void startSession() {
        SharedPreferences preferences = getSharedPreferences("hs_app_session", Context.MODE_PRIVATE);
        sessionId = preferences.getInt("session_id", 0) + 1;
        preferences.edit().putInt("session_id", sessionId).apply();
        sessionActive = true;
        sendSessionBroadcast(ACTION_SESSION_START);
    }

    private void endSession() {
        long keepMillis = keepSessionUntil - System.currentTimeMillis();
        if (keepMillis > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (startedActivities == 0 && sessionActive) {
                        endSession();
                    }
                }
            }, keepMillis);
            return;
        }
        sessionActive = false;
        sendSessionBroadcast(ACTION_SESSION_END);
    }

    private void sendSessionBroadcast(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        sendBroadcast(intent);
    }
}
