/*
 * Fans out top-app changes from TopAppManager to any number of listeners. The first addListener
 * attaches the single internal listener to TopAppManager, and removing listeners never detaches
 * it. The list is guarded by this object's monitor, and callbacks run on a snapshot taken outside
 * the lock. The frequency methods pass straight through to TopAppManager.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells any number of listeners which app came to the front, as TopAppManager detects it. The
 * callers also set how often TopAppManager checks (add/removeMonitorFrequency).
 */
public class AppChangeNotifier {
    public interface PackageChangeListener {
        void onChanged(String packageName);
    }

    private static final AppChangeNotifier INSTANCE = new AppChangeNotifier();

    private final List<PackageChangeListener> listeners = new ArrayList<>();
    /**
     * Once true it stays true, even after every listener is removed.
     */
    private boolean attached;

    public static AppChangeNotifier getInstance() {
        return INSTANCE;
    }

    private final TopAppManager.TopAppChangeListener topAppListener = new TopAppManager.TopAppChangeListener() {
        @Override
        public void onTopAppChanged(String pkgName) {
            // The snapshot is taken under the same lock as add and clear, since ArrayList is not
            // thread-safe. Iterating outside the lock lets a listener remove itself during
            // onChanged without a ConcurrentModificationException.
            List<PackageChangeListener> copy;
            synchronized (AppChangeNotifier.this) {
                copy = new ArrayList<>(listeners);
            }
            for (PackageChangeListener listener : copy) {
                listener.onChanged(pkgName);
            }
        }
    };

    public synchronized void addListener(PackageChangeListener listener) {
        // Null and duplicate listeners are ignored, so a listener added twice gets one call per
        // change and one clearListener removes it.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Attachment happens on the first call even when the listener passed is null.
        if (!attached) {
            attached = true;
            TopAppManager.getInstance().setTopAppListener(topAppListener);
        }
    }

    public void registerListener(PackageChangeListener listener) {
        addListener(listener);
    }

    public void setListener(PackageChangeListener listener) {
        addListener(listener);
    }

    public synchronized void clearListener(PackageChangeListener listener) {
        // Removing a listener that is absent, or null, changes nothing.
        listeners.remove(listener);
    }

    public void removeListener(PackageChangeListener listener) {
        clearListener(listener);
    }

    public void addMonitorFrequency(long frequencyMillis, String owner) {
        TopAppManager.getInstance().addMonitorFrequency(frequencyMillis, owner);
    }

    public void removeMonitorFrequency(String owner) {
        TopAppManager.getInstance().removeMonitorFrequency(owner);
    }
}
