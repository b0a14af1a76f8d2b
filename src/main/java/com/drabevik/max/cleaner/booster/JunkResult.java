/*
 * Holds one scan's results: per-category cache lists, the scan's progress object and the time it
 * was stored. The getters hand out the live lists, which callers fill or read directly, and clear
 * empties them in place so existing references see empty lists. Freshness is measured from the
 * last setScanResult call.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

public class JunkResult {

    private long lastUpdateTime;

    private List<HSCommonFileCache> commonFileCaches = new ArrayList<>();
    private List<HSAppSysCache> sysCaches = new ArrayList<>();
    private List<HSAppJunkCache> appJunkCaches = new ArrayList<>();
    private List<HSPathFileCache> pathFileCaches = new ArrayList<>();
    private List<HSAppMemory> memoryItems = new ArrayList<>();

    private JunkScanner2.ScanProgress scanResult;

    public List<HSAppMemory> getMemoryItems() {
        return memoryItems;
    }

    public void clear() {
        scanResult = null;
        lastUpdateTime = 0;
        commonFileCaches.clear();
        sysCaches.clear();
        memoryItems.clear();
        appJunkCaches.clear();
        pathFileCaches.clear();
    }

    public JunkScanner2.ScanProgress getScanResult() {
        // When no result is stored, returns a new empty progress object without keeping it.
        return scanResult == null ? new JunkScanner2.ScanProgress() : scanResult;
    }

    public long getScanSize() {
        return scanResult == null ? 0 : scanResult.getTotalSize();
    }

    /**
     * Valid for 5 × 60 × 1000 = 300,000 ms after setScanResult. After clear, lastUpdateTime is 0,
     * so this reads false.
     */
    public boolean isCacheValid() {
        return System.currentTimeMillis() - lastUpdateTime < 5 * 60 * 1000;
    }

    public List<HSAppJunkCache> getAppJunkCaches() {
        return appJunkCaches;
    }

    public List<HSPathFileCache> getPathFileCaches() {
        return pathFileCaches;
    }

    public List<HSAppSysCache> getSysCaches() {
        return sysCaches;
    }

    /**
     * Package-private, and the only place the timestamp is updated.
     */
    void setScanResult(final JunkScanner2.ScanProgress scanResult) {
        this.lastUpdateTime = System.currentTimeMillis();
        this.scanResult = scanResult;
    }
}
