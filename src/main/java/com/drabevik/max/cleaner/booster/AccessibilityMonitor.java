/*
 * Reads the secure-settings list of enabled accessibility services to decide whether one of this
 * app's services is on, and pushes changes to a shared listener list. The first addListener call
 * starts a content observer on that setting, which calls notifyIfChanged on the main thread.
 * notifyIfChanged compares against the last known state, so listeners hear only real flips.
 * Notifications and dispatchEvent loop over a copy taken under the lock, so a listener may add or
 * remove itself while being called.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether one of the app's accessibility services is turned on in the host's settings, and
 * tells listeners when that changes (the setting changes, or the app's service connects or
 * disconnects). Accessibility events reach the listeners through dispatchEvent, called by the
 * app's service (DeviceAccessibilityService).
 */
public class AccessibilityMonitor {
    public interface Listener {
        void onAvailable();

        void onUnavailable(int code, String message);

        void onAccessibilityEvent(AccessibilityEvent event);
    }

    private static final AccessibilityMonitor INSTANCE = new AccessibilityMonitor();

    private final List<Listener> listeners = new ArrayList<>();
    private boolean observing;
    private boolean lastAvailable;

    public static AccessibilityMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        Context context = HSApplication.getContext();
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabledServices)) {
            return false;
        }
        // The setting is a colon-separated list of pkg/service names. For package com.x, the value
        // com.x/.Svc:other/.S matches on its first entry; the trailing slash keeps com.xy/.S from
        // matching.
        for (String service : enabledServices.split(":")) {
            if (service.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }

    public synchronized void addListener(Listener listener) {
        // Null and duplicate listeners are skipped, but the observer setup below still runs.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Registration happens once per process; later calls only add listeners. The baseline is
        // read here, so the first reported change is measured against the state at that moment.
        if (!observing) {
            observing = true;
            lastAvailable = isAvailable();
            HSApplication.getContext().getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), false,
                    new ContentObserver(new Handler(Looper.getMainLooper())) {
                        @Override
                        public void onChange(boolean selfChange) {
                            notifyIfChanged();
                        }
                    });
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private synchronized List<Listener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    public void notifyIfChanged() {
        boolean available = isAvailable();
        // With no change since the last check it returns quietly, so two off-to-off settings edits
        // notify nobody.
        if (available == lastAvailable) {
            return;
        }
        lastAvailable = available;
        for (Listener listener : copyListeners()) {
            if (available) {
                listener.onAvailable();
            } else {
                // Code 0 with this fixed message is the only unavailable reason this class
                // reports.
                listener.onUnavailable(0, "accessibility service turned off");
            }
        }
    }

    public void dispatchEvent(AccessibilityEvent event) {
        for (Listener listener : copyListeners()) {
            listener.onAccessibilityEvent(event);
        }
    }
}
