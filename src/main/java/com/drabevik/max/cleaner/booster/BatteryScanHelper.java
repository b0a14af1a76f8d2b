/*
 * Shares one battery app-usage scan among callers and caches its result. scanBattery queues the
 * callback while a scan runs, and answers at once from the cached list when the last success is at
 * most a minute old. Otherwise it starts a new AppUsageManager scan, whose result or failure goes
 * to every queued callback before the queue is emptied. Callers and getAppUsageList get copies, so
 * the cached list changes only when a scan succeeds.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BatteryScanHelper {
    // 1: idle, 2: scanning, 3: last scan succeeded, 4: last scan failed
    private int scanState = 1;
    private List<HSAppUsageInfo> appUsageList = new ArrayList<>();
    /**
     * Set when a scan ends, on success or failure; only the success state reads it.
     */
    private long lastScanTime;
    /**
     * Callbacks waiting for the scan in progress; emptied after each delivery.
     */
    private List<ScanCallback> pendingCallbacks = new ArrayList<>();

    private BatteryScanHelper() {
    }

    public static BatteryScanHelper getInstance() {
        return InstanceHolder.instance;
    }

    public List<HSAppUsageInfo> getAppUsageList() {
        // Returns a copy, so callers cannot change the cache; before any successful scan it is
        // empty.
        return new CopyOnWriteArrayList<>(appUsageList);
    }

    public void scanBattery(final ScanCallback callback) {
        LogUtils.d("ContentBatteryScanHelper", "ContentBatteryScanHelper scanBattery() called on " + scanState);
        switch (scanState) {
            case 2:
                pendingCallbacks.add(callback);
                break;
            case 3:
                // A successful result is reused for one minute
                if (System.currentTimeMillis() - lastScanTime <= 60 * 1000L) {
                    LogUtils.d("ContentBatteryScanHelper", "last result is valid list.size = " + appUsageList.size() + ".");
                    callback.onScanSucceeded(new CopyOnWriteArrayList<>(appUsageList));
                    break;
                }
            // Handles the idle and failed states. It also handles a cached result older than a
            // minute, reached by falling through from case 3: for example, a call 61 seconds after
            // a success starts a new scan.
            default:
                scanState = 2;
                pendingCallbacks.add(callback);
                AppUsageManager.getInstance().setScanOptions(ScanOptions.create(false));
                AppUsageManager.getInstance().startScan(new AppUsageManager.AppUsageCallback() {
                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        LogUtils.d("ContentBatteryScanHelper", "ContentBatteryScanHelper scanBattery onFailed(" + errorCode + "," + errorMsg + ").");
                        lastScanTime = System.currentTimeMillis();
                        scanState = 4;
                        // Taken out and cleared before notifying, so each queued callback is called exactly once
                        // per scan.
                        List<ScanCallback> callbacks = new ArrayList<>(pendingCallbacks);
                        pendingCallbacks.clear();
                        for (ScanCallback cb : callbacks) {
                            cb.onScanFailed();
                        }
                    }


                    @Override
                    public void onSucceeded(List<HSAppUsageInfo> list) {
                        LogUtils.d("ContentBatteryScanHelper", "ContentBatteryScanHelper scanBattery succeed. ");
                        lastScanTime = System.currentTimeMillis();
                        scanState = 3;
                        // The cache is replaced in place, then each queued callback gets its own
                        // copy of the new list.
                        appUsageList.clear();
                        appUsageList.addAll(list);
                        LogUtils.d("ContentBatteryScanHelper", "ContentBatteryScanHelper scanBattery succeed, list.size = " + appUsageList.size() + ".");
                        for (ScanCallback cb : pendingCallbacks) {
                            cb.onScanSucceeded(new CopyOnWriteArrayList<>(appUsageList));
                        }
                        pendingCallbacks.clear();
                    }
                });
        }
    }

    public interface ScanCallback {
        void onScanSucceeded(List<HSAppUsageInfo> list);

        void onScanFailed();
    }

    static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, on the first getInstance call; JVM
         * class initialization makes this happen once.
         */
        private static BatteryScanHelper instance = new BatteryScanHelper();
    }
}
