/*
 * Runs four scans at once (system caches, memory, app junk and path files) through singleton
 * cleaners and merges what they find into one shared JunkResult and ScanProgress. Each scan fills
 * a 25-point share of progress, and every callback calls checkFinished, which delivers the result
 * to all registered listeners once the shares total 100. A handler sends smoothed progress to
 * listeners every 2 seconds and fires a timeout that forces completion. Callers who arrive during
 * a scan join it, and a still-valid cached result is returned without scanning. A change to any
 * ignore list clears that result.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class JunkScanner2 {
    private boolean scanning;
    /**
     * A copy-on-write list lets the delivery loops iterate a snapshot while listeners are added or
     * removed.
     */
    private List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private JunkResult junkResult = new JunkResult();
    private ScanProgress progress;
    private MemoryScanManager.AppCleanCallback memoryCallback;
    private AppCacheCleaner.AppCacheCallback sysCacheCallback;
    private AppJunkCleaner.AppCacheListener appCacheCallback;
    private PathFileCleaner.PathCacheListener pathCallback;
    /**
     * Fraction from 0 to 1 shown to listeners; it trails the real progress and scales every size
     * and share in snapshotProgress.
     */
    private float smoothProgress;

    private static volatile JunkScanner2 instance;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (scanning) {
                        // Move the displayed progress halfway towards the real progress on each tick
                        float progress = JunkScanner2.this.progress.getTotalProgress() / 100f;
                        // Example: a real total of 50 gives 0.5; starting from 0 the value becomes
                        // 0.25, then 0.375, then 0.4375, approaching 0.5 until the real progress
                        // moves.
                        smoothProgress += (progress - smoothProgress) / 2;
                        ScanProgress p = snapshotProgress();
                        for (ScanListener listener : listeners) {
                            listener.onProgress(p);
                        }

                        // Reschedules itself every 2000 ms only while scanning; checkFinished
                        // restarts the loop if it has stopped.
                        sendEmptyMessageDelayed(100, 2000);
                    }
                    break;
                case 101:
                    // Timeout: stop all scanners and deliver whatever was found so far
                    if (scanning) {
                        scanning = false;
                        AppCacheCleaner.getInstance().stopScan(sysCacheCallback);
                        AppJunkCleaner.getInstance().stopScan(appCacheCallback);
                        PathFileCleaner.getInstance().stopScan((PathFileCleaner.BaseScanListener) pathCallback);
                        MemoryScanManager.getInstance().stopScan(memoryCallback);
                        memoryCallback = null;
                        sysCacheCallback = null;
                        appCacheCallback = null;
                        pathCallback = null;

                        // Each share is forced to its full 25 so the delivered progress totals 100
                        // even though the scans were cut short.
                        progress.systemProgress = 25;
                        progress.memoryProgress = 25;
                        progress.appJunkProgress = 25;
                        progress.adProgress = 25;

                        junkResult.setScanResult(progress);
                        for (ScanListener listener : listeners) {
                            listener.onResult(junkResult);
                        }
                        // Listeners are dropped after delivery, so each one gets onResult once per
                        // scan.
                        listeners.clear();
                    }
            }
        }
    };

    private JunkScanner2() {
        // Any change to one of the four ignore-list preferences clears the cached result; the
        // observer is given the handler, so onChange runs on the handler's thread.
        ContentObserver junkObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                junkResult.clear();
            }
        };
        JunkCleaner.registerObserver(junkObserver, "PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK");
        JunkCleaner.registerObserver(junkObserver, "PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK");
        JunkCleaner.registerObserver(junkObserver, "PREF_KYE_JUNK_IGNORE_LIST_CACHE_JUNK");
        JunkCleaner.registerObserver(junkObserver, "PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK");
    }

    /**
     * Called after every progress change. It finishes the scan when the four shares add to 100,
     * and otherwise makes sure the tick loop is running. Once scanning is false it does nothing,
     * so callbacks that arrive after completion or timeout deliver nothing.
     */
    private void checkFinished() {
        if (scanning) {
            if (progress.isComplete()) {
                // Removes both the pending tick and the timeout message before delivering, so
                // neither fires after the result.
                handler.removeCallbacksAndMessages(null);
                scanning = false;

                junkResult.setScanResult(progress);
                for (ScanListener listener : listeners) {
                    listener.onResult(junkResult);
                }
                listeners.clear();
                memoryCallback = null;
                sysCacheCallback = null;
                appCacheCallback = null;
                pathCallback = null;
            } else {
                if (!handler.hasMessages(100)) {
                    handler.sendEmptyMessage(100);
                }
            }
        }
    }

    /**
     * Builds a new progress object for listeners with every size and share multiplied by
     * smoothProgress; for example, a systemJunkSize of 1000 at 0.25 reports 250. The package list
     * is shared by reference, but getScannedPackages hands callers a copy.
     */
    private ScanProgress snapshotProgress() {
        ScanProgress s = new ScanProgress();
        s.scannedPackages = progress.scannedPackages;
        s.currentPackageName = progress.currentPackageName;
        s.systemJunkSize = (long) (progress.systemJunkSize * smoothProgress);
        s.memoryJunkSize = (long) (progress.memoryJunkSize * smoothProgress);
        s.appJunkSize = (long) (progress.appJunkSize * smoothProgress);
        s.cacheJunkSize = (long) (progress.cacheJunkSize * smoothProgress);
        s.adJunkSize = (long) (progress.adJunkSize * smoothProgress);
        s.residualJunkSize = (long) (progress.residualJunkSize * smoothProgress);
        s.appJunkProgress = (int) (progress.appJunkProgress * smoothProgress);
        s.systemProgress = (int) (progress.systemProgress * smoothProgress);
        s.memoryProgress = (int) (progress.memoryProgress * smoothProgress);
        s.adProgress = (int) (progress.adProgress * smoothProgress);
        return s;
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads once it is assigned.
     */
    public static JunkScanner2 getInstance() {
        if (instance == null) {
            synchronized (JunkScanner2.class) {
                if (instance == null) {
                    instance = new JunkScanner2();
                }
            }
        }
        return instance;
    }

    public JunkResult getJunkResult() {
        return junkResult;
    }

    /**
     * Acts only during a scan. When the last listener leaves, the timeout is cancelled, all four
     * scanners are stopped and their callbacks are cleared. A queued tick then ends on its own
     * because scanning is false.
     */
    public void removeListener(ScanListener listener) {
        if (scanning) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                handler.removeMessages(101);
                scanning = false;
                AppCacheCleaner.getInstance().stopScan(sysCacheCallback);
                AppJunkCleaner.getInstance().stopScan(appCacheCallback);
                PathFileCleaner.getInstance().stopScan((PathFileCleaner.BaseScanListener) pathCallback);
                MemoryScanManager.getInstance().stopScan(memoryCallback);
                memoryCallback = null;
                sysCacheCallback = null;
                appCacheCallback = null;
                pathCallback = null;
            }
        }
    }

    public void startScan(ScanListener listener) {
        // Defaults to a 60 * 1000 ms (one minute) timeout with the system cache scan enabled.
        startScan(listener, 60 * 1000L, true);
    }

    public void startScan(ScanListener listener, final long timeout, boolean autoClearAd) {
        // A valid cached result is delivered at once, and the listener is not registered.
        if (junkResult.isCacheValid()) {
            listener.onResult(junkResult);
            return;
        }
        listeners.add(listener);
        // Joining a running scan: the listener gets the current smoothed snapshot now and the
        // shared result when the scan ends.
        if (scanning) {
            listener.onProgress(snapshotProgress());
            return;
        }

        // Resets the smoothed value, the progress and the result before any scanner starts, so
        // this scan's callbacks write into fresh state.
        scanning = true;
        smoothProgress = 0f;
        progress = new ScanProgress();
        junkResult.clear();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }

        // Each of the four scans contributes 25 to the total progress of 100
        if (autoClearAd) {
            sysCacheCallback = new AppCacheCleaner.AppCacheCallback() {
                // On API 23 (M) and later at most 15 system caches are kept; earlier versions have
                // no cap.
                private int maxCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 15 : Integer.MAX_VALUE;
                private List<String> ignoreList = JunkCleaner.getSystemJunkIgnoreList();

                @Override
                public void onFailed(int failCode, String failMsg) {
                    progress.systemProgress = 25;
                    checkFinished();
                    Logger.error("Sweeper", "HSAppSysCache Scan Failed, failCode:" + failCode + ", failMsg:" + failMsg);
                }

                @Override
                public void onSucceeded(List<HSAppSysCache> caches, long duration) {
                    // An entry is skipped when its package is on the system ignore list, its size
                    // is 13 * 1024 = 13312 or less, or its package is whitelisted. The loop stops
                    // once maxCount caches are stored.
                    for (final HSAppSysCache c : caches) {
                        if (ignoreList.contains(c.getPackageName())) {
                            continue;
                        }
                        if (c.getSize() <= 13 * 1024) {
                            continue;
                        }
                        if (AppWhitelist.getWhitelist().contains(c.getPackageName())) {
                            continue;
                        }
                        if (junkResult.getSysCaches().size() >= maxCount) {
                            break;
                        }
                        progress.systemJunkSize += c.getSize();
                        junkResult.getSysCaches().add(c);
                    }
                    progress.systemProgress = 25;
                    checkFinished();
                    Logger.debug("Sweeper", "HSAppSysCache Scan onSucceeded");
                }

                @Override
                public void onStarted() {
                    Logger.debug("Sweeper", "HSAppSysCache Scan onStarted");
                }

                @Override
                public void onProgressUpdated(int processedCount, int total, final HSAppSysCache appSysCache) {
                    final String packageName = appSysCache.getPackageName();
                    Logger.debug("Sweeper", "HSAppSysCache Scan onProgressUpdated, processedCount：" + processedCount + ", total：" + total + ", HSAppSysCache.getPackageName()：" + appSysCache.getPackageName());

                    progress.scannedPackages.add(packageName);
                    progress.currentPackageName = packageName;
                }
            };
            AppCacheCleaner.getInstance().startScan(sysCacheCallback);
        } else {
            // With the system scan off, its share counts as done at once; the other shares are
            // still 0, so checkFinished only starts the tick loop.
            progress.systemProgress = 25;
            checkFinished();
        }

        if (JunkCleaner.shouldShowMemoryClean()) {
            MemoryScanManager.getInstance().setWhitelist(AppWhitelist.getWhitelist(false));
            memoryCallback = new MemoryScanManager.AppCleanCallback() {
                @Override
                public void onFailed(int failCode, String failMsg) {
                    progress.memoryProgress = 25;
                    checkFinished();
                    Logger.error("Sweeper", "HSAppMemory Scan Failed, failCode:" + failCode + ", failMsg:" + failMsg);
                }

                @Override
                public void onSucceeded(List<HSAppMemory> caches, long duration) {
                    // When processedCount reached total, onProgressUpdated has already set 25 and
                    // run the check; this skips repeating it.
                    if (progress.memoryProgress != 25) {
                        progress.memoryProgress = 25;
                        checkFinished();
                    }
                    Logger.debug("Sweeper", "HSAppMemory Scan onSucceeded");
                }

                @Override
                public void onStarted() {
                    Logger.debug("Sweeper", "HSAppMemory Scan onStarted");
                }

                @Override
                public void onProgressUpdated(int processedCount, int total, final HSAppMemory appMemory) {
                    // The share grows with the fraction processed; for example, 6 of 12 apps gives
                    // (int)(25 * 0.5) = 12.
                    progress.memoryProgress = (int) (25 * ((float) processedCount / (float) total));
                    // Only apps with a positive size are recorded and counted toward
                    // memoryJunkSize.
                    if (appMemory.getSize() > 0) {
                        final String packageName = appMemory.getPackageName();
                        progress.scannedPackages.add(packageName);
                        progress.currentPackageName = packageName;
                        progress.memoryJunkSize += appMemory.getSize();
                        junkResult.getMemoryItems().add(appMemory);
                    }
                    checkFinished();
                    Logger.debug("Sweeper", "HSAppMemory Scan onProgressUpdated, processedCount：" + processedCount + ", total：" + total + ", HSAppMemory.getPackageName()：" + appMemory.getPackageName());
                }
            };
            MemoryScanManager.getInstance().startScan(memoryCallback);
        } else {
            progress.memoryProgress = 25;
            checkFinished();
        }

        appCacheCallback = new AppJunkCleaner.AppCacheListener() {
            // The ignore data is read once, when this callback is created for a scan.
            private List<CleanTarget> cleanTargets = JunkCleaner.getCacheJunkIgnoreItems();
            private Set<String> ignoredPackages = JunkCleaner.getResidualJunkIgnorePackages();
            @Override
            public void onFailed(int failCode, String failMsg) {
                progress.appJunkProgress = 25;
                checkFinished();
                Logger.error("Sweeper", "HSAppJunkCache Scan Failed, failCode:" + failCode + ", failMsg:" + failMsg);
            }

            @Override
            public void onSucceeded(List<HSAppJunkCache> caches, long duration) {
                progress.appJunkProgress = 25;
                checkFinished();
                Logger.debug("Sweeper", "HSAppJunkCache Scan onSucceeded");
            }

            @Override
            public void onProgressUpdated(int processedCount, final HSAppJunkCache cache) {
                // An item is dropped if its package is whitelisted, is listed as an ignored
                // residual package, or has a target whose keywords contain the item's q() value.
                if (AppWhitelist.getWhitelist().contains(cache.getPackageName())) {
                    return;
                }
                if (ignoredPackages.contains(cache.getPackageName())) {
                    return;
                }
                // Skip items the user chose to ignore for this package
                for (CleanTarget target : cleanTargets) {
                    if (TextUtils.equals(target.getPackageName(), cache.getPackageName())) {
                        if (target.getKeywords().contains(cache.q())) {
                            return;
                        }
                    }
                }

                // The size is always added to appJunkSize, and then to cacheJunkSize when p() is
                // true or to residualJunkSize otherwise, so those two split appJunkSize rather
                // than adding to it.
                if (cache.getSize() > 0) {
                    final String packageName = cache.getPackageName();
                    progress.scannedPackages.add(packageName);
                    progress.currentPackageName = packageName;
                    progress.appJunkSize += cache.getSize();
                    junkResult.getAppJunkCaches().add(cache);
                    checkFinished();
                    if (cache.p()) {
                        progress.cacheJunkSize += cache.getSize();
                    } else {
                        progress.residualJunkSize += cache.getSize();
                    }
                }
                Logger.debug("Sweeper", "HSAppJunkCache Scan onProgressUpdated, processedCount：" + processedCount + ", HSAppJunkCache.getPackageName()：" + cache.getPackageName());
            }
        };
        AppJunkCleaner.getInstance().startScan(appCacheCallback);

        pathCallback = new PathFileCleaner.PathCacheListener() {
            List<String> ignoredPaths = JunkCleaner.getAdJunkIgnoreList();

            @Override
            public void onFailed(int failCode, String failMsg) {
                progress.adProgress = 25;
                checkFinished();
                Logger.error("Sweeper", "HSPathFileCache Scan Failed, failCode:" + failCode + ", failMsg:" + failMsg);
            }

            @Override
            public void onSucceeded(List<HSPathFileCache> caches, long duration) {
                progress.adProgress = 25;
                checkFinished();
                Logger.debug("Sweeper", "HSPathFileCache Scan onSucceeded");
            }

            @Override
            public void onProgressUpdated(int processedCount, final HSPathFileCache pathCache) {
                // Items whose p() value is on the ad ignore list are skipped; otherwise a positive
                // q() is added to adJunkSize and the d() value becomes the current entry.
                if (ignoredPaths.contains(pathCache.p())) {
                    return;
                }
                if (pathCache.q() > 0) {
                    progress.scannedPackages.add(pathCache.d());
                    progress.currentPackageName = pathCache.d();
                    progress.adJunkSize += pathCache.q();
                    junkResult.getPathFileCaches().add(pathCache);
                    checkFinished();
                }
                Logger.debug("Sweeper", "HSPathFileCache Scan onProgressUpdated, processedCount：" + processedCount + ", HSPathFileCache.getPath()：" + pathCache.d());

            }

        };
        PathFileCleaner.getInstance().startScan(pathCallback);

        // The timeout is set after all four scanners have started; if it fires first, message 101
        // ends the scan with partial results.
        handler.sendEmptyMessageDelayed(101, timeout);
    }

    /**
     * onProgress receives smoothed snapshots during a scan. onResult receives the shared
     * JunkResult once, on completion, on timeout, or at once when the cache is valid.
     */
    public interface ScanListener {
        void onProgress(ScanProgress progress);

        void onResult(JunkResult result);
    }

    public static class ScanProgress {
        /**
         * Package-private so the scanner can add to it; other code reads it through the copying
         * getter.
         */
        List<String> scannedPackages = new ArrayList<>();
        public String currentPackageName = "";
        public long systemJunkSize;
        public long memoryJunkSize;
        public long appJunkSize;
        public long cacheJunkSize;
        public long residualJunkSize;
        public long adJunkSize;
        /**
         * Each share runs from 0 to 25, and the four reach 100 together only when every scan is
         * done.
         */
        public int systemProgress;
        public int memoryProgress;
        public int appJunkProgress;
        public int adProgress;

        public boolean isComplete() {
            return getTotalProgress() == 100;
        }

        public long getTotalSize() {
            // cacheJunkSize and residualJunkSize are left out because they are parts of
            // appJunkSize.
            return systemJunkSize + memoryJunkSize + appJunkSize + adJunkSize;
        }

        public int getTotalProgress() {
            return systemProgress + memoryProgress + appJunkProgress + adProgress;
        }

        public List<String> getScannedPackages() {
            return new ArrayList<>(scannedPackages);
        }

        @Override
        public String toString() {
            return "current packageName:" + currentPackageName
                    + ", systemJunkSize:" + systemJunkSize
                    + ", memoryJunkSize:" + memoryJunkSize
                    + ", appJunkSize:" + appJunkSize
                    + ", adJunkSize:" + adJunkSize
                    + ", systemProgress:" + systemProgress
                    + ", memoryProgress:" + memoryProgress
                    + ", appJunkProgress:" + appJunkProgress
                    + ", adProgress:" + adProgress;
        }
    }
}
