package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the device's storage for files (by type and size) on the device-clean engine off the main
 * thread and deletes files. Listeners get the found files one by one on the main thread; a listener
 * stopped or removed gets no more events.
 */
public class CacheScanManager {

    /** Which files a scan keeps: at least minSize bytes. */
    public static class ScanFilter {
        final long minSize;

        public ScanFilter(long minSize) {
            this.minSize = minSize;
        }
    }

    /** Scan events; a listener overrides the ones it uses. */
    public interface CacheScanListener {
        default void onStarted() {}

        default void onCacheFound(int type, int position, HSCommonFileCache cache) {}

        default void onPathFound(int type, String path) {}

        default void onSucceeded(Map<String, List<HSCommonFileCache>> caches, long totalSize) {}

        default void onFailed(int errorCode, String message) {}
    }

    /** Events of a delete. */
    public interface ScanCallback extends JunkTaskManager.Callback<HSCommonFileCache> {
    }

    private static final CacheScanManager INSTANCE = new CacheScanManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CacheScanListener> listeners = new ArrayList<>();
    private volatile int scanId;

    public static CacheScanManager getInstance() {
        return INSTANCE;
    }

    /** Files of the given types (extensions without the dot) anywhere on storage. */
    public void startScan(List<String> types, CacheScanListener listener) {
        startScan(types, new ScanFilter(0), listener);
    }

    /**
     * Scans with the filter. Entries of pathsOrTypes that start with "/" are the folders to walk
     * (all storage when there is none); the others are the file extensions kept (any when there is
     * none). A new scan replaces the running one.
     */
    public void startScan(List<String> pathsOrTypes, ScanFilter filter, final CacheScanListener listener) {
        final List<String> roots = new ArrayList<>();
        final List<String> types = new ArrayList<>();
        if (pathsOrTypes != null) {
            for (String entry : pathsOrTypes) {
                if (entry.startsWith("/")) {
                    roots.add(entry);
                } else {
                    types.add(entry.toLowerCase());
                }
            }
        }
        final long minSize = filter == null ? 0 : filter.minSize;
        final int id = ++scanId;
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isActive(id, listener)) {
                    listener.onStarted();
                }
            }
        });
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, List<HSCommonFileCache>> result = new HashMap<>();
                final long[] totalSize = {0};
                HSCommonFileCacheManager.scan(HSApplication.p(), roots, types, minSize, new HSCommonFileCacheManager.FileFoundListener() {
                    private int position;

                    @Override
                    public boolean onFileFound(final HSCommonFileCache cache) {
                        if (!isActive(id, listener)) {
                            return false;
                        }
                        List<HSCommonFileCache> list = result.get(cache.bd());
                        if (list == null) {
                            list = new ArrayList<>();
                            result.put(cache.bd(), list);
                        }
                        list.add(cache);
                        totalSize[0] += cache.d();
                        final int index = position++;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isActive(id, listener)) {
                                    listener.onCacheFound(0, index, cache);
                                    listener.onPathFound(0, cache.b());
                                }
                            }
                        });
                        return true;
                    }
                });
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive(id, listener)) {
                            listener.onSucceeded(result, totalSize[0]);
                        }
                    }
                });
            }
        });
    }

    private boolean isActive(int id, CacheScanListener listener) {
        synchronized (listeners) {
            return id == scanId && listener != null && listeners.contains(listener);
        }
    }

    /** Stops the running scan. */
    public void stopScan() {
        scanId++;
    }

    public void removeListener(CacheScanListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Deletes the files off the main thread; reports the ones deleted and the bytes freed. */
    public void deleteFiles(List<HSCommonFileCache> files, final ScanCallback callback) {
        final List<HSCommonFileCache> toDelete = new ArrayList<>(files);
        callback.onStarted();
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<HSCommonFileCache> deleted = new ArrayList<>();
                long freed = 0;
                for (HSCommonFileCache file : toDelete) {
                    freed += HSCommonFileCacheManager.delete(file);
                    if (!new java.io.File(file.b()).exists()) {
                        deleted.add(file);
                    }
                }
                final long freedSize = freed;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < deleted.size(); i++) {
                            callback.onProgressUpdated(i + 1, deleted.size(), deleted.get(i));
                        }
                        callback.onSucceeded(deleted, freedSize);
                    }
                });
            }
        });
    }
}
