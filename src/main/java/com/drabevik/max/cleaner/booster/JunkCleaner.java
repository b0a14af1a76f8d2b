/*
 * Hands scanned junk to four cleaners, for app junk, path files, system caches and memory-using
 * apps, each obtained through getInstance and given an anonymous listener. Every method passes a
 * new ArrayList, so the cleaner holds its own shallow copy of the list. The listeners only log
 * failures; start, progress and success callbacks do nothing, so the cleaned sizes they report are
 * not recorded here. The class inherits CleanPrefs' static helpers.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

public class JunkCleaner extends CleanPrefs {

    public static void cleanAppJunk(List<HSAppJunkCache> appJunkCaches) {
        AppJunkCleaner.getInstance().clean(new ArrayList<>(appJunkCaches), new AppJunkCleaner.AppJunkCleanListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgressUpdated(int progress, int total, HSAppJunkCache item) {

            }

            // Logged at error level, while path-file and memory failures are logged as warnings.
            @Override
            public void onFailed(int errCode, String errMsg) {
                Logger.error("HSAppJunkCache Clean Failed failCode:" + errCode + " failMsg:" + errMsg);
            }

            @Override
            public void onSucceeded(List<HSAppJunkCache> cacheList, long cleanSize) {

            }
        });
    }

    public static void cleanPathFiles(List<HSPathFileCache> junkCaches) {
        PathFileCleaner.getInstance().clean(new ArrayList<>(junkCaches), new PathFileCleaner.PathFileCleanListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgressUpdated(int progress, int total, HSPathFileCache item) {

            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Logger.warning("HSPathFileCache Clean Failed failCode:" + errCode + " failMsg:" + errMsg);
            }

            @Override
            public void onSucceeded(List<HSPathFileCache> cacheList, long cleanSize) {

            }
        });
    }

    /**
     * Cleans the given system cache items only; cleanSysCaches pairs this with the summary clean.
     */
    public static void cleanSysCacheList(List<HSAppSysCache> junkCaches) {
        AppCacheCleaner.getInstance().clean(new ArrayList<>(junkCaches), new AppCacheCleaner.AppCacheCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgressUpdated(int progress, int total, HSAppSysCache hsAppCache) {

            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Logger.error("HSAppSysCache External Clean Failed failCode:" + errCode + " failMsg:" + errMsg);
            }

            @Override
            public void onSucceeded(List<HSAppSysCache> cacheList, long cleanSize) {
            }
        });
    }

    public static void cleanMemoryApps(List<HSAppMemory> memoryItems) {
        MemoryScanManager.getInstance().clean(new ArrayList<>(memoryItems), new MemoryScanManager.AppCleanCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgressUpdated(int progress, int total, HSAppMemory item) {

            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Logger.warning("HSAppMemoryManager Clean Failed failCode:" + errCode + " failMsg:" + errMsg);
            }

            @Override
            public void onSucceeded(List<HSAppMemory> cacheList, long cleanSize) {
            }
        });
    }

    /**
     * Calls the listener-only clean overload, whose listener reports one total through onCompleted
     * instead of per-item progress; this wrapper ignores that total.
     */
    public static void finishSysCacheClean() {
        AppCacheCleaner.getInstance().clean(new AppCacheCleaner.SysCacheCleanSummaryListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Logger.error("HSAppSysCache External Clean Failed failCode:" + errCode + " failMsg:" + errMsg);
            }

            @Override
            public void onCompleted(long cleanSize) {
            }
        });
    }

    /**
     * Runs the item clean first and the summary clean second. Whether the second waits for the
     * first depends on AppCacheCleaner.
     */
    public static void cleanSysCaches(List<HSAppSysCache> junkCaches) {
        cleanSysCacheList(junkCaches);
        finishSysCacheClean();
    }
}
