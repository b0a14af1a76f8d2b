/*
 * Runs a throttled background scan for big files and records whether at least 1 GB was found. The
 * private constructor signs up for app state events. When the user goes absent and the scan
 * interval has passed, it saves the scan time and starts a cache scan with the shared callback.
 * When the user comes back, it detaches that callback. The callback keeps a running byte total and
 * writes the large-data flag and its update time to BigFilesPrefs.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.util.List;
import java.util.Map;

public class BigFilesScanManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BigFilesScanManager instance;
    private CacheScanManager.CacheScanListener scanCallback = new CacheScanManager.CacheScanListener() {
        // Reset when each scan starts, so the total covers only the current scan.
        private long accumulatedSize;

        @Override
        public void onStarted() {
            this.accumulatedSize = 0;
        }

        @Override
        public void onCacheFound(int scanType, int status, HSCommonFileCache fileCache) {
            // Files with size zero or less are skipped and do not lower the total.
            if (fileCache.d() > 0) {
                this.accumulatedSize += fileCache.d();
                // Stop as soon as 1 GB of big files has been found
                if (this.accumulatedSize >= 1073741824L) {
                    BigFilesPrefs.setLastScanHasLargeData(true);
                    // Detaches the callback once the threshold is reached, so later files from
                    // this scan are not added.
                    CacheScanManager.getInstance().removeListener(BigFilesScanManager.this.scanCallback);
                    BigFilesPrefs.setLastOverSizeUpdateTime(System.currentTimeMillis());
                }
            }
        }

        @Override
        public void onPathFound(int scanType, String description) {
        }

        @Override
        public void onSucceeded(Map<String, List<HSCommonFileCache>> map, long timeUsed) {
            // Recomputes the flag from the total, so a scan under 1 GB clears a true value left by
            // an earlier scan.
            if (this.accumulatedSize >= 1073741824L) {
                BigFilesPrefs.setLastScanHasLargeData(true);
            } else {
                BigFilesPrefs.setLastScanHasLargeData(false);
            }
            BigFilesPrefs.setLastOverSizeUpdateTime(System.currentTimeMillis());
        }
    };

    public static BigFilesScanManager getInstance() {
        if (instance == null) {
            synchronized (BigFilesScanManager.class) {
                if (instance == null) {
                    instance = new BigFilesScanManager();
                }
            }
        }
        return instance;
    }

    private BigFilesScanManager() {
        AppStateMonitor.getInstance().addListener(new AppStateMonitor.AppStateListener() {
            @Override
            public void onUserPresent(boolean smartLockerNormalDestroy) {
                // Detaching on user return stops this callback from receiving results of a scan
                // still running.
                CacheScanManager.getInstance().removeListener(BigFilesScanManager.this.scanCallback);
            }

            @Override
            public void onUserAbsent() {
                // Example: with a 24-hour interval and a last scan 25 hours ago, a scan starts. An
                // unset last scan time (0) also passes.
                if (System.currentTimeMillis() - BigFilesPrefs.getLastScanTime() >= ExternalControlFrequency.getScanIntervalMillis()) {
                    // The time is saved before the scan starts, so repeated absent events within
                    // the interval do not start overlapping scans.
                    BigFilesPrefs.setLastScanTime(System.currentTimeMillis());
                    List<String> scanPaths = BigFileCacheManager.getInstance().getScanPaths();
                    CacheScanManager.getInstance().startScan(scanPaths, BigFileCacheManager.scanFilter, BigFilesScanManager.this.scanCallback);
                }
            }
        });
    }
}
