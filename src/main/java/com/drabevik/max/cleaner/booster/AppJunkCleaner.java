/*
 * Binds the generic JunkTaskManager to the device-clean engine's app junk caches. Items come from
 * HSAppJunkCacheManager.scan, each item's size is its own getSize, and cleaning is handed to
 * HSAppJunkCacheManager.clean. One lazily created instance is shared.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCacheManager;

import java.util.List;

/**
 * Scans and deletes app junk and residual junk on the device-clean engine.
 */
public class AppJunkCleaner extends JunkTaskManager<HSAppJunkCache> {

    /**
     * These three listener interfaces add no members to JunkTaskManager.Callback for
     * HSAppJunkCache.
     */
    public interface AppCacheListener extends JunkTaskManager.Callback<HSAppJunkCache> {
    }

    public interface AppJunkCleanListener extends JunkTaskManager.Callback<HSAppJunkCache> {
    }

    public interface ScanCallback extends JunkTaskManager.Callback<HSAppJunkCache> {
    }

    private static volatile AppJunkCleaner instance;

    /**
     * Double-checked locking: the volatile field keeps another thread from seeing a partly built
     * instance, and the lock is taken only while instance is still null.
     */
    public static AppJunkCleaner getInstance() {
        if (instance == null) {
            synchronized (AppJunkCleaner.class) {
                if (instance == null) {
                    instance = new AppJunkCleaner();
                }
            }
        }
        return instance;
    }

    @Override
    protected List<HSAppJunkCache> scanItems() {
        return HSAppJunkCacheManager.scan(HSApplication.p());
    }

    @Override
    protected long sizeOf(HSAppJunkCache item) {
        return item.getSize();
    }

    @Override
    protected long cleanItem(HSAppJunkCache item) {
        // The returned long comes straight from the engine's clean call.
        return HSAppJunkCacheManager.clean(item);
    }
}
