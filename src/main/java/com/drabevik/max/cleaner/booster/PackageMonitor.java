/*
 * Passes the system's package added, replaced and removed broadcasts on to registered listeners,
 * giving each listener the affected package name. The first addListener registers a single
 * receiver, and later calls only add listeners; a listener that is already present is ignored. The
 * instance lock guards the listener list. The receiver walks a copy of the list, so a listener may
 * add or remove listeners during its callback.
 */
package com.drabevik.max.cleaner.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when an app is installed, updated or removed (the host's package
 * broadcasts), with the package name.
 */
public class PackageMonitor {
    public interface PackageListener {
        void onPackageChanged(String packageName);
    }

    /**
     * Holder idiom: INSTANCE is created when Holder is first used, and class initialization makes
     * that creation thread-safe.
     */
    public static class Holder {
        private static final PackageMonitor INSTANCE = new PackageMonitor();

        public static PackageMonitor getInstance() {
            return INSTANCE;
        }
    }

    private final List<PackageListener> listeners = new ArrayList<>();
    private BroadcastReceiver receiver;

    public synchronized void addListener(PackageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // The receiver is never unregistered or reset here, so removing every listener leaves it
        // registered and delivering to an empty list.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Uri data = intent.getData();
                    if (data == null) {
                        return;
                    }
                    // The copy is taken under the same lock that addListener and removeListener
                    // use, and the callbacks run outside that lock.
                    List<PackageListener> copy;
                    synchronized (PackageMonitor.this) {
                        copy = new ArrayList<>(listeners);
                    }
                    for (PackageListener packageListener : copy) {
                        // For a data URI "package:com.example.app", getSchemeSpecificPart returns
                        // "com.example.app".
                        packageListener.onPackageChanged(data.getSchemeSpecificPart());
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            HSApplication.getContext().registerReceiver(receiver, filter);
        }
    }

    public synchronized void removeListener(PackageListener listener) {
        listeners.remove(listener);
    }
}
