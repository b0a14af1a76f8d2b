/*
 * Runs on a singleton whose single cancel flag is shared by every run. The callback first gets
 * onStarted, then one onProgressUpdate for each package stopped. It ends with onSucceeded, or,
 * after a cancel, with onFailed naming the first package that was skipped.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.HSAppMemoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops apps by package name, one after another, off the main thread; callbacks run on the main
 * thread. cancel() stops before the next package and reports a failure.
 */
public class CleanerManager {

    public interface CleanCallback {
        void onStarted();

        /** index counts the packages done so far (1..max). */
        void onProgressUpdate(int index, int max, String packageName);

        void onSucceeded();

        void onFailed(int error, String packageName);
    }

    public static final int ERROR_CANCELED = 1;

    private static volatile CleanerManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean canceled;

    public static CleanerManager getInstance() {
        if (instance == null) {
            synchronized (CleanerManager.class) {
                if (instance == null) {
                    instance = new CleanerManager();
                }
            }
        }
        return instance;
    }

    private CleanerManager() {
    }

    public void cancel() {
        canceled = true;
    }

    public void clean(List<String> packages, final CleanCallback callback) {
        // Copied so the caller can change its own list while the run is going.
        final List<String> cleanList = new ArrayList<>(packages);
        // Reset on every call, so a cancel() made before clean starts has no effect on this run.
        canceled = false;
        // Posted before the background work begins, so onStarted reaches the main thread ahead of
        // any progress post.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStarted();
            }
        });
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < cleanList.size(); i++) {
                    final String packageName = cleanList.get(i);
                    // Checked only between packages; a kill already under way finishes and still
                    // reports its progress. Example: with three packages and a cancel during the
                    // second kill, the callback gets progress 1/3 and 2/3, then onFailed with the
                    // third package's name.
                    if (canceled) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(ERROR_CANCELED, packageName);
                            }
                        });
                        return;
                    }
                    HSAppMemoryManager.kill(HSApplication.p(), new HSAppMemory(packageName));
                    final int index = i + 1;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgressUpdate(index, cleanList.size(), packageName);
                        }
                    });
                }
                // Also reached for an empty list, which gives onStarted followed directly by
                // onSucceeded.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSucceeded();
                    }
                });
            }
        });
    }
}
