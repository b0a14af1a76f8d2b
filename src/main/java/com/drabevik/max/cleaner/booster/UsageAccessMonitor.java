/*
 * Reports whether the app holds usage access and tells registered listeners when that changes. The
 * first addListener call seeds lastGranted and starts an app-ops watch. Each watch callback is
 * moved onto the main looper, where notifyIfChanged re-reads the permission and calls the
 * listeners only if the answer differs from lastGranted.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the app holds usage access (the host's app-ops "get usage stats"), and tells listeners
 * when that changes.
 */
public class UsageAccessMonitor {
    public interface PermissionListener {
        void onPermissionChanged(boolean isGranted);
    }

    private static final UsageAccessMonitor INSTANCE = new UsageAccessMonitor();

    private final List<PermissionListener> listeners = new ArrayList<>();
    private boolean watching;
    private boolean lastGranted;

    public static UsageAccessMonitor getInstance() {
        return INSTANCE;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isGranted() {
        Context context = HSApplication.getContext();
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            return false;
        }
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED counts; a default or ignored mode reads as not granted.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Returns whether usage access is granted now.
     */
    public synchronized boolean addListener(PermissionListener listener) {
        // Adding the same listener twice keeps one entry, so it is called once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        boolean granted = isGranted();
        // The watch starts once for the process, and removing listeners does not stop it.
        if (!watching) {
            lastGranted = granted;
            watching = true;
            Context context = HSApplication.getContext();
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager != null) {
                appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getPackageName(),
                        new AppOpsManager.OnOpChangedListener() {
                            @Override
                            public void onOpChanged(String op, String packageName) {
                                // The app-ops callback may arrive on another thread; posting to
                                // the main looper makes every listener run there.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyIfChanged();
                                    }
                                });
                            }
                        });
            }
        }
        return granted;
    }

    public synchronized void removeListener(PermissionListener listener) {
        listeners.remove(listener);
    }

    private void notifyIfChanged() {
        boolean granted = isGranted();
        List<PermissionListener> copy;
        synchronized (this) {
            // Repeated callbacks with no change in the answer notify no one.
            if (granted == lastGranted) {
                return;
            }
            lastGranted = granted;
            // Listeners are called from a copy, outside the lock, so a listener may add or remove
            // listeners while it is being notified.
            copy = new ArrayList<>(listeners);
        }
        for (PermissionListener listener : copy) {
            listener.onPermissionChanged(granted);
        }
    }
}
