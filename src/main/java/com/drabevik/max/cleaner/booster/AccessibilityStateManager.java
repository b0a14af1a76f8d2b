/*
 * Lazily creates one process-wide manager that registers a system accessibility-state listener in
 * its constructor and fans each state change out to its own listeners. On each system callback,
 * every listener gets onAvailable or onUnavailable according to
 * PermissionUtils.isAccessibilityEnabled. Repeated callbacks with no real change are still passed
 * on. onEvent is not called from this class.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.tormerio.app.framework.HSApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app's accessibility service becomes available (the user turned it on)
 * or unavailable, following the system's accessibility state.
 */
public class AccessibilityStateManager {

    public interface Listener {
        void onAvailable();

        void onUnavailable(int code, String reason);

        void onEvent(AccessibilityEvent event);
    }

    /**
     * Volatile so the double-checked lock in getInstance never publishes a half-built instance.
     */
    private static volatile AccessibilityStateManager instance;

    /**
     * Copy-on-write lets the system callback iterate while listeners are added or removed from
     * other threads.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private AccessibilityStateManager() {
        AccessibilityManager manager = (AccessibilityManager) HSApplication.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null) {
            manager.addAccessibilityStateChangeListener(new AccessibilityManager.AccessibilityStateChangeListener() {
                @Override
                public void onAccessibilityStateChanged(boolean enabled) {
                    for (Listener listener : listeners) {
                        // The callback's enabled flag is not used; the app's own check decides,
                        // and it is evaluated once per listener.
                        if (PermissionUtils.isAccessibilityEnabled()) {
                            listener.onAvailable();
                        } else {
                            listener.onUnavailable(0, "accessibility service off");
                        }
                    }
                }
            });
        }
    }

    public static AccessibilityStateManager getInstance() {
        if (instance == null) {
            synchronized (AccessibilityStateManager.class) {
                if (instance == null) {
                    instance = new AccessibilityStateManager();
                }
            }
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
