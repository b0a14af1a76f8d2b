/*
 * Builds a battery-usage list from UsageStatsManager daily stats for the last 24 hours. Foreground
 * time is summed per package, each package gets its percentage of the total, and the list is
 * sorted from highest to lowest. startScan runs the scan on a new thread and posts the outcome to
 * the main thread. release bumps a generation counter, so results of scans begun earlier are
 * dropped. When scanning is disabled, or usage stats or usage access is missing, the callback's
 * onFailed gets code 1.
 */
package com.drabevik.max.cleaner.booster;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans which apps used the battery during the last day, from the host's usage stats (needs
 * usage access): each app that was in front, with its share of all foreground time. The app
 * itself, the whitelist and (unless the options say so) system apps are left out. The result is
 * told on the main thread, sorted by battery use.
 */
public class AppUsageManager {
    public interface AppUsageCallback {
        void onFailed(int errorCode, String errorMsg);

        void onSucceeded(List<HSAppUsageInfo> list);
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private static final long SCAN_PERIOD = 24L * 60L * 60L * 1000L;
    private static final AppUsageManager INSTANCE = new AppUsageManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once in each startScan, so a later setScanOptions affects only scans started after it.
     */
    private ScanOptions scanOptions = ScanOptions.create(false);
    private boolean enabled = true;
    /**
     * Compared at delivery with the value captured at startScan; only release changes it.
     */
    private int scanGeneration;

    public static AppUsageManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        scanOptions = ScanOptions.create(false);
    }

    public void start() {
        enabled = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Results of scans still running are dropped. */
    public synchronized void release() {
        scanGeneration++;
    }

    public void setScanOptions(ScanOptions options) {
        this.scanOptions = options;
    }

    public void startScan(final AppUsageCallback callback) {
        final int generation;
        synchronized (this) {
            // The generation is captured under the same lock that release uses.
            generation = scanGeneration;
        }
        final ScanOptions options = scanOptions;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result stands for failure, whether the scan was disabled or stats were
                // unavailable.
                final List<HSAppUsageInfo> result = enabled ? scanUsage(options) : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (AppUsageManager.this) {
                            // A release between start and delivery makes the generations differ,
                            // so neither callback method runs. For example, 0 is captured, release
                            // makes it 1, and the result is dropped.
                            if (generation != scanGeneration) {
                                return;
                            }
                        }
                        if (result == null) {
                            // enabled is read again here, at delivery, to pick the message.
                            callback.onFailed(1, enabled ? "usage stats not available" : "app usage scan disabled");
                        } else {
                            callback.onSucceeded(result);
                        }
                    }
                });
            }
        }, "AppUsageScan").start();
    }

    private List<HSAppUsageInfo> scanUsage(ScanOptions options) {
        Context context = HSApplication.getContext();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // No service or no usage access gives null, which startScan reports as failure.
        if (usageStatsManager == null || !UsageAccessMonitor.getInstance().isGranted()) {
            return null;
        }
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - SCAN_PERIOD, now);
        Map<String, Long> foreground = new HashMap<>();
        if (stats != null) {
            for (UsageStats usageStats : stats) {
                // Entries last used before the window start, or with no foreground time, are
                // skipped. Several daily buckets of one package are added together.
                if (usageStats.getLastTimeUsed() < now - SCAN_PERIOD || usageStats.getTotalTimeInForeground() <= 0) {
                    continue;
                }
                Long time = foreground.get(usageStats.getPackageName());
                foreground.put(usageStats.getPackageName(), (time == null ? 0 : time) + usageStats.getTotalTimeInForeground());
            }
        }
        // The total covers all packages, before this app, the whitelist and system apps are
        // removed, so the listed percentages can add up to less than 100. For example, A 30 min, B
        // 10 min and this app 10 min give a total of 50, with A at 60.0 and B at 20.0.
        long total = 0;
        for (long time : foreground.values()) {
            total += time;
        }
        List<String> whiteList = ScanOptions.getWhiteList();
        PackageManager packageManager = context.getPackageManager();
        List<HSAppUsageInfo> result = new ArrayList<>();
        for (Map.Entry<String, Long> entry : foreground.entrySet()) {
            String packageName = entry.getKey();
            // The whitelist may be null, which excludes nothing.
            if (packageName.equals(context.getPackageName()) || (whiteList != null && whiteList.contains(packageName))) {
                continue;
            }
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                if (!options.isIncludeSystemApps() && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Packages no longer installed are dropped.
                continue;
            }
            // A zero total yields 0 instead of dividing by zero.
            result.add(new HSAppUsageInfo(packageName, entry.getValue(), total == 0 ? 0 : entry.getValue() * 100.0 / total));
        }
        Collections.sort(result, new Comparator<HSAppUsageInfo>() {
            @Override
            public int compare(HSAppUsageInfo o1, HSAppUsageInfo o2) {
                // The arguments are reversed to sort by power usage in descending order.
                return Double.compare(o2.getPowerUsage(), o1.getPowerUsage());
            }
        });
        return result;
    }
}
