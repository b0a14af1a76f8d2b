/*
 * Runs one scan at a time and any number of cleans, each on the background executor, and posts
 * every event back through one main-looper handler. startScan adds the callback to a shared list
 * guarded by that list's own lock; a second start while scanning only joins the list. The
 * background job calls the memory engine, then on the main thread reports progress to the
 * callbacks attached at that moment and hands the result to finishScan, which empties the list and
 * clears the scanning flag. clean is separate: its one callback gets started, per-app progress and
 * the summed freed size.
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
 * Scans the running apps and stops the chosen ones, off the main thread, on the memory engine.
 * Callbacks run on the main thread. A scan started with options alone delivers to the callbacks
 * attached while it runs (startScan(callback)).
 */
public class MemoryScanManager {

    /** Scan and clean events; a callback overrides the ones it uses. */
    public interface AppCleanCallback {
        /**
         * Every event has an empty default, so the subinterfaces below only rename the same four
         * events for different callers.
         */
        default void onStarted() {}

        default void onProgressUpdated(int processedCount, int total, HSAppMemory app) {}

        default void onSucceeded(List<HSAppMemory> apps, long totalSize) {}

        default void onFailed(int code, String message) {}
    }

    public interface Callback extends AppCleanCallback {}

    public interface CleanCallback extends Callback {}

    public interface Listener extends AppCleanCallback {}

    public interface ScanListener extends AppCleanCallback {}

    public interface MemoryListener extends ScanListener {}

    public interface MemoryCleanCallback extends AppCleanCallback {}

    /** Code of onFailed when the host refused the scan. */
    public static final int ERROR_SCAN_FAILED = 1;

    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile MemoryScanManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Also the lock for the scanning flag, so attaching a callback and deciding whether to start a
     * scan happen together.
     */
    private final List<AppCleanCallback> scanCallbacks = new ArrayList<>();
    /**
     * For the next scan only; when not set, the scan keeps AppWhitelist.getWhitelist(false) (the
     * defaults and the boost ignore list as they are now).
     */
    private List<String> whitelist;
    /**
     * Used when no options are set; startScan treats null options as not including system apps.
     */
    private ScanOptions scanOptions = ScanOptions.create(false);
    private boolean scanning;

    public static MemoryScanManager getInstance() {
        if (instance == null) {
            synchronized (MemoryScanManager.class) {
                if (instance == null) {
                    instance = new MemoryScanManager();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private so the subclasses in this package can extend it; getInstance always builds a
     * MemoryScanManager.
     */
    MemoryScanManager() {
    }

    public void setWhitelist(List<String> whitelist) {
        // The list is copied so later changes by the caller do not reach the next scan; null
        // becomes an empty list.
        this.whitelist = whitelist == null ? new ArrayList<String>() : new ArrayList<>(whitelist);
    }

    public void setScanOptions(ScanOptions scanOptions) {
        this.scanOptions = scanOptions;
    }

    public void startScan(ScanOptions scanOptions) {
        setScanOptions(scanOptions);
        // The cast selects the callback overload; a null callback is not added, so this scan
        // reports only to callbacks attached by others.
        startScan((AppCleanCallback) null);
    }

    /** Attaches the callback to the running scan, or starts a scan for it. */
    public void startScan(AppCleanCallback callback) {
        synchronized (scanCallbacks) {
            // The same callback object added twice is kept once and gets each event once.
            if (callback != null && !scanCallbacks.contains(callback)) {
                scanCallbacks.add(callback);
            }
            // A running scan is joined rather than restarted; its options and whitelist stay those
            // of the first start.
            if (scanning) {
                return;
            }
            scanning = true;
        }
        final List<String> scanWhitelist = whitelist != null ? whitelist : AppWhitelist.getWhitelist(false);
        // The set whitelist is consumed by this scan, so the next scan falls back to
        // AppWhitelist.getWhitelist(false) unless set again.
        whitelist = null;
        final boolean includeSystemApps = scanOptions != null && scanOptions.isIncludeSystemApps();
        // Posted before the background job, so on the same handler onStarted always runs before
        // the progress and result events of this scan.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the callbacks when the runnable runs, so a callback removed by stopScan in
                // between gets no onStarted.
                for (AppCleanCallback c : currentScanCallbacks()) {
                    dispatchStarted(c);
                }
            }
        });
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<HSAppMemory> apps;
                try {
                    apps = HSAppMemoryManager.scan(HSApplication.p(), scanWhitelist, includeSystemApps);
                } catch (final RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (AppCleanCallback c : finishScan()) {
                                dispatchFailed(c, ERROR_SCAN_FAILED, e.getMessage());
                            }
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: apps of sizes 10, 20 and 30 give progress 1/3, 2/3 and 3/3 and
                        // then onSucceeded with a total of 60.
                        long totalSize = 0;
                        for (int i = 0; i < apps.size(); i++) {
                            totalSize += apps.get(i).getSize();
                            // The callback list is read again for each app, so stopScan takes
                            // effect between progress events.
                            for (AppCleanCallback c : currentScanCallbacks()) {
                                dispatchProgress(c, i + 1, apps.size(), apps.get(i));
                            }
                        }
                        for (AppCleanCallback c : finishScan()) {
                            // Each callback gets its own copy of the list, so one callback
                            // changing it does not affect the others.
                            dispatchSucceeded(c, new ArrayList<>(apps), totalSize);
                        }
                    }
                });
            }
        });
    }

    /** The callback gets no more events of the running scan. */
    public void stopScan(AppCleanCallback callback) {
        synchronized (scanCallbacks) {
            // Only removes the callback; the scan keeps running and still clears the flag when it
            // ends.
            scanCallbacks.remove(callback);
        }
    }

    /** Stops the apps' background processes one by one. */
    public void clean(List<HSAppMemory> apps, final AppCleanCallback callback) {
        // A copy is taken so the caller may change its list while the clean runs; null is cleaned
        // as an empty list.
        final List<HSAppMemory> cleanList = apps == null ? new ArrayList<HSAppMemory>() : new ArrayList<>(apps);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback may be null; every dispatch helper skips a null callback.
                dispatchStarted(callback);
            }
        });
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long cleanedSize = 0;
                for (int i = 0; i < cleanList.size(); i++) {
                    final HSAppMemory app = cleanList.get(i);
                    // Apps are stopped in list order, and the freed sizes HSAppMemoryManager.kill
                    // returns are summed.
                    cleanedSize += HSAppMemoryManager.kill(HSApplication.p(), app);
                    final int index = i + 1;
                    // Each progress event is posted as soon as its app is done, so the main thread
                    // sees them in order ahead of the final onSucceeded.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchProgress(callback, index, cleanList.size(), app);
                        }
                    });
                }
                final long totalSize = cleanedSize;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchSucceeded(callback, cleanList, totalSize);
                    }
                });
            }
        });
    }

    /** Ends the running scan; returns the callbacks that were waiting for it. */
    private List<AppCleanCallback> finishScan() {
        synchronized (scanCallbacks) {
            // The callbacks are copied and cleared under the lock, so a startScan arriving after
            // this point starts a fresh scan rather than joining the finished one.
            List<AppCleanCallback> callbacks = new ArrayList<>(scanCallbacks);
            scanCallbacks.clear();
            scanning = false;
            return callbacks;
        }
    }

    private List<AppCleanCallback> currentScanCallbacks() {
        synchronized (scanCallbacks) {
            return new ArrayList<>(scanCallbacks);
        }
    }

    private static void dispatchStarted(AppCleanCallback c) {
        if (c == null) {
            return;
        }
        c.onStarted();
    }

    private static void dispatchProgress(AppCleanCallback c, int processedCount, int total, HSAppMemory app) {
        if (c == null) {
            return;
        }
        c.onProgressUpdated(processedCount, total, app);
    }

    private static void dispatchSucceeded(AppCleanCallback c, List<HSAppMemory> apps, long totalSize) {
        if (c == null) {
            return;
        }
        c.onSucceeded(apps, totalSize);
    }

    private static void dispatchFailed(AppCleanCallback c, int code, String message) {
        if (c == null) {
            return;
        }
        c.onFailed(code, message);
    }
}
