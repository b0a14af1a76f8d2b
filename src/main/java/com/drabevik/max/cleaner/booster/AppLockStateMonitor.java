/*
 * Watches the usage-stats app op for this package and tells each registered Listener, on the main
 * thread, whether usage access is now granted. The first addListener starts the AppOps watch, and
 * removeListener stops it once the list is empty, so the watch runs only while someone listens.
 * The listener list and the watcher handle are guarded by the instance's monitor.
 */
package com.drabevik.max.cleaner.booster;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when the app lock becomes usable or unusable, that is when usage access (needed
 * to see the app in front) is granted or taken back.
 */
public class AppLockStateMonitor {
    public interface Listener {
        void onStateChanged(boolean unlocked);
    }

    private static final AppLockStateMonitor instance = new AppLockStateMonitor();

    private final List<Listener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppOpsManager.OnOpChangedListener opListener;

    public static AppLockStateMonitor getInstance() {
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
        // Only one op watcher is registered, however many listeners are added.
        if (opListener == null) {
            final AppOpsManager appOpsManager = (AppOpsManager) HSApplication.p().getSystemService(Context.APP_OPS_SERVICE);
            opListener = new AppOpsManager.OnOpChangedListener() {
                @Override
                public void onOpChanged(String op, String packageName) {
                    // The op callback may arrive off the main thread. The access state is read
                    // again and delivered on the main thread, and the op and package arguments are
                    // not looked at.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyListeners(PermissionUtils.hasUsageAccess());
                        }
                    });
                }
            };
            appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, HSApplication.p().getPackageName(), opListener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
        // Removing an unknown listener is harmless; the watch stops only when the list becomes
        // empty.
        if (listeners.isEmpty() && opListener != null) {
            ((AppOpsManager) HSApplication.p().getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(opListener);
            opListener = null;
        }
    }

    private void notifyListeners(boolean unlocked) {
        List<Listener> copy;
        synchronized (this) {
            // Copied under the lock, so listeners can add or remove themselves while being
            // notified.
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onStateChanged(unlocked);
        }
    }
}
