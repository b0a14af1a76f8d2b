/*
 * Fills the JunkTaskManager hooks with HSAppSysCacheManager calls on the context that
 * HSApplication.p() returns: scanItems lists the caches, sizeOf reads each one's size, and
 * cleanItem empties one and returns the bytes freed. onCleaned stores the freed total, which
 * clean(listener) later reports.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCacheManager;

import java.util.List;

/**
 * Scans and empties the caches of the installed apps on the device-clean engine.
 */
public class AppCacheCleaner extends JunkTaskManager<HSAppSysCache> {

    public interface AppCacheCallback extends JunkTaskManager.Callback<HSAppSysCache> {
    }

    public interface SysCacheCleanSummaryListener {
        default void onStart() {}

        default void onFailed(int errCode, String errMsg) {}

        default void onCompleted(long cleanSize) {}
    }

    /**
     * Volatile is required for the double-checked locking below; without it another thread could
     * see a partly built instance.
     */
    private static volatile AppCacheCleaner instance;

    /**
     * Volatile so a value written by onCleaned on one thread is seen by the background task in
     * clean; it stays 0 until onCleaned first runs.
     */
    private volatile long lastCleanedSize;

    public static AppCacheCleaner getInstance() {
        if (instance == null) {
            synchronized (AppCacheCleaner.class) {
                if (instance == null) {
                    instance = new AppCacheCleaner();
                }
            }
        }
        return instance;
    }

    @Override
    protected List<HSAppSysCache> scanItems() {
        return HSAppSysCacheManager.scan(HSApplication.p());
    }

    @Override
    protected long sizeOf(HSAppSysCache item) {
        return item.getSize();
    }

    @Override
    protected long cleanItem(HSAppSysCache item) {
        return HSAppSysCacheManager.clean(HSApplication.p(), item);
    }

    @Override
    protected void onCleaned(long freedSize) {
        lastCleanedSize = freedSize;
    }

    /**
     * Reports the bytes the latest list clean freed, once the cleans started before it are done.
     */
    public void clean(final SysCacheCleanSummaryListener listener) {
        // onStart runs at once on the caller's thread, before anything is queued.
        listener.onStart();
        // The background hop is followed by postToMain. lastCleanedSize is read only when the
        // posted runnable runs, not when clean is called, so a clean finishing in between changes
        // the reported number.
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(lastCleanedSize);
                    }
                });
            }
        });
    }
}
