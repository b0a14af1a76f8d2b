/*
 * Runs a subclass's scan and clean work on the app's background executor and delivers every event
 * on the main looper. Callbacks of a scan collect in scanCallbacks, and the scanning flag, guarded
 * by the same lock, keeps a second startScan from launching another scan until finishScan hands
 * out the final event and resets both. A clean is not shared and reports only to the callback
 * passed with it.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one kind of junk scan or clean of the device-clean engine off the main thread and reports
 * to callbacks on the main thread. A callback that joins a running scan gets the rest of it.
 */
public abstract class JunkTaskManager<T> {

    /**
     * Scan and clean events. Progress is sent with and without the total, so a callback overrides
     * the form it uses.
     */
    public interface Callback<T> {
        default void onStarted() {}

        default void onProgressUpdated(int processedCount, int total, T item) {}
        default void onProgressUpdated(int processedCount, T item) {}

        default void onSucceeded(List<T> items, long totalSize) {}

        default void onFailed(int code, String message) {}
    }

    /**
     * All events go through this handler, so callbacks run on the main thread in posting order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback<T>> scanCallbacks = new ArrayList<>();
    /**
     * True from the startScan that launches a scan until finishScan; read and written only under
     * the scanCallbacks lock.
     */
    private boolean scanning;

    /** Finds the items; runs off the main thread. */
    protected abstract List<T> scanItems();

    protected abstract long sizeOf(T item);

    /** Removes the item; returns the bytes freed. Runs off the main thread. */
    protected abstract long cleanItem(T item);

    /** Adds the callback to the running scan, or to the next one. */
    public void addCallback(Callback<T> callback) {
        synchronized (scanCallbacks) {
            if (callback != null && !scanCallbacks.contains(callback)) {
                scanCallbacks.add(callback);
            }
        }
    }

    public void startScan(Callback<T> callback) {
        // The nested addCallback takes the same monitor again, which works because Java monitors
        // are reentrant.
        synchronized (scanCallbacks) {
            addCallback(callback);
            if (scanning) {
                return;
            }
            scanning = true;
        }
        // Started goes to the callbacks registered when this post runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback<T> c : currentCallbacks()) {
                    dispatchStarted(c);
                }
            }
        });
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<T> found;
                try {
                    found = scanItems();
                } catch (final RuntimeException e) {
                    // A RuntimeException from scanItems ends the scan with code 1; a null message
                    // is sent as the text "null".
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (Callback<T> c : finishScan()) {
                                dispatchFailed(c, 1, String.valueOf(e.getMessage()));
                            }
                        }
                    });
                    return;
                }
                final List<T> items = found;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is replayed in one main-thread pass after the background scan
                        // ends, so a callback added before this runs gets every item. Example:
                        // sizes 10 and 20 give progress (1,2,a), (2,2,b), then success with total
                        // 30.
                        long totalSize = 0;
                        for (int i = 0; i < items.size(); i++) {
                            totalSize += sizeOf(items.get(i));
                            for (Callback<T> c : currentCallbacks()) {
                                dispatchProgress(c, i + 1, items.size(), items.get(i));
                            }
                        }
                        for (Callback<T> c : finishScan()) {
                            // Each callback gets its own copy of the list.
                            dispatchSucceeded(c, new ArrayList<>(items), totalSize);
                        }
                    }
                });
            }
        });
    }

    private List<Callback<T>> finishScan() {
        synchronized (scanCallbacks) {
            // Copying, clearing and resetting under one lock means a later startScan launches a
            // new scan instead of joining one that has already reported.
            List<Callback<T>> callbacks = new ArrayList<>(scanCallbacks);
            scanCallbacks.clear();
            scanning = false;
            return callbacks;
        }
    }

    /** The callback gets no more events of the running scan. */
    public void stopScan(Callback<T> callback) {
        synchronized (scanCallbacks) {
            // The scan still runs to its end if every callback leaves; only finishScan clears the
            // flag.
            scanCallbacks.remove(callback);
        }
    }

    /** Removes the items one by one. */
    public void clean(List<T> items, final Callback<T> callback) {
        // The copy keeps later changes to the caller's list out of the clean; null cleans nothing
        // and still reports started, then success with size 0.
        final List<T> cleanList = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchStarted(callback);
            }
        });
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long freed = 0;
                for (int i = 0; i < cleanList.size(); i++) {
                    final T item = cleanList.get(i);
                    freed += cleanItem(item);
                    final int index = i + 1;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchProgress(callback, index, cleanList.size(), item);
                        }
                    });
                }
                final long totalSize = freed;
                // The hook runs on the background thread, before success is posted.
                onCleaned(totalSize);
                // Posted after every progress post, so success arrives last; it carries the copy
                // made at the start.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchSucceeded(callback, cleanList, totalSize);
                    }
                });
            }
        });
    }

    /** Called off the main thread after a clean with the bytes it freed. */
    protected void onCleaned(long freedSize) {
    }

    protected void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private List<Callback<T>> currentCallbacks() {
        synchronized (scanCallbacks) {
            return new ArrayList<>(scanCallbacks);
        }
    }

    private static <T> void dispatchStarted(Callback<T> c) {
        // Null callbacks are skipped, so clean can run without one.
        if (c == null) {
            return;
        }
        c.onStarted();
    }

    private static <T> void dispatchProgress(Callback<T> c, int processedCount, int total, T item) {
        if (c == null) {
            return;
        }
        c.onProgressUpdated(processedCount, total, item);
        // Both overloads are called per item, so a callback overriding both receives each item
        // twice.
        c.onProgressUpdated(processedCount, item);
    }

    private static <T> void dispatchSucceeded(Callback<T> c, List<T> items, long totalSize) {
        if (c == null) {
            return;
        }
        c.onSucceeded(items, totalSize);
    }

    private static <T> void dispatchFailed(Callback<T> c, int code, String message) {
        if (c == null) {
            return;
        }
        c.onFailed(code, message);
    }
}
