/*
 * Runs one AppUsageManager scan and filters its result so that apps on the exclusion list of the
 * single shared instance never reach the caller's Listener. A failure is passed on unchanged.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An app usage scan (AppUsageManager) that leaves out the given packages. onProgress is told once
 * per app kept, before onSucceeded.
 */
public class UsageScanCallbacks {

    public interface Listener {
        default void onProgress(int progress, String packageName) {}

        default void onSucceeded(List<HSAppUsageInfo> apps) {}

        default void onFailed(int errorCode, String errorMsg) {}
    }

    private static final UsageScanCallbacks INSTANCE = new UsageScanCallbacks();

    private List<String> excludedPackages = new ArrayList<>();

    public static UsageScanCallbacks getInstance() {
        return INSTANCE;
    }

    private UsageScanCallbacks() {
    }

    public void setExcludedPackages(List<String> packages) {
        // Copies the caller's list so that later changes to it do not alter the filter. Null means
        // nothing is excluded.
        excludedPackages = packages == null ? new ArrayList<String>() : new ArrayList<>(packages);
    }

    public void startScan(final Listener listener) {
        // The list is read once when the scan starts, so a setExcludedPackages call during the
        // scan does not affect that scan.
        final List<String> excluded = excludedPackages;
        AppUsageManager.getInstance().startScan(new AppUsageManager.AppUsageCallback() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }

            @Override
            public void onSucceeded(List<HSAppUsageInfo> list) {
                List<HSAppUsageInfo> kept = new ArrayList<>();
                for (HSAppUsageInfo info : list) {
                    if (!excluded.contains(info.getPackageName())) {
                        kept.add(info);
                        // progress is the number of apps kept so far, not the position in the raw
                        // list. For A, B, C with B excluded, the calls are (1, A) and then (2, C),
                        // followed by onSucceeded with [A, C].
                        listener.onProgress(kept.size(), info.getPackageName());
                    }
                }
                listener.onSucceeded(kept);
            }
        });
    }
}
