/*
 * Connects the device-clean engine's path-rule caches to the JunkTaskManager flow. This subclass
 * supplies the three hooks the base class declares. It lists the caches through
 * HSPathFileCacheManager.scan, gives the size of each item, and deletes an item through
 * HSPathFileCacheManager.clean, returning that call's long result.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCacheManager;

import java.util.List;

/**
 * Scans and deletes the junk folders that the device-clean engine's path rules find.
 */
public class PathFileCleaner extends JunkTaskManager<HSPathFileCache> {

    public interface BaseScanListener extends JunkTaskManager.Callback<HSPathFileCache> {
    }

    public interface PathCacheListener extends BaseScanListener {
    }

    public interface PathFileCleanListener extends JunkTaskManager.Callback<HSPathFileCache> {
    }

    /**
     * Volatile, as double-checked locking needs, so other threads never see a partly built
     * instance.
     */
    private static volatile PathFileCleaner instance;

    /**
     * The unlocked first check skips the lock once the instance exists. The second check, inside
     * the lock, stops two racing threads from each constructing one.
     */
    public static PathFileCleaner getInstance() {
        if (instance == null) {
            synchronized (PathFileCleaner.class) {
                if (instance == null) {
                    instance = new PathFileCleaner();
                }
            }
        }
        return instance;
    }

    @Override
    protected List<HSPathFileCache> scanItems() {
        return HSPathFileCacheManager.scan(HSApplication.p());
    }

    @Override
    protected long sizeOf(HSPathFileCache item) {
        return item.q();
    }

    @Override
    protected long cleanItem(HSPathFileCache item) {
        return HSPathFileCacheManager.clean(item);
    }
}
