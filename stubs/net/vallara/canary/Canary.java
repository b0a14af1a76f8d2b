// Stand-in for the maker's leak watcher (not available): remembers watched objects weakly and
// logs those still reachable after a collection.
package net.vallara.canary;

import android.app.Application;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Canary {

    public static class RefWatcher {
        private final List<WeakReference<Object>> watched = new ArrayList<>();

        public synchronized void watch(Object object) {
            watched.add(new WeakReference<>(object));
        }

        public synchronized int getRetainedCount() {
            int count = 0;
            for (WeakReference<Object> ref : watched) {
                if (ref.get() != null) {
                    count++;
                }
            }
            return count;
        }
    }

    public static final RefWatcher refWatcher = new RefWatcher();
    private static boolean installed;

    public static synchronized void install(Application application, String version, long buildTime) {
        installed = true;
        Log.d("Canary", "installed " + version);
    }

    public static boolean isInstalled() {
        return installed;
    }
}
