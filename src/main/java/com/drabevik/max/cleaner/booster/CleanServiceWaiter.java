/*
 * Shows the accessibility guide, then polls on the main thread until usage-stats permission is
 * reported, which calls onReady, or until two minutes pass, which calls onTimeout.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CleanServiceWaiter {

    public interface ServiceWaitCallback {
        void onTimeout();

        void onReady();
    }

    public static void waitForCleanService(Activity activity, final ServiceWaitCallback callback) {
        AccessibilityGuideManager.getInstance().startGuide(activity, activity.getString(R.string.a0m,
                activity.getString(R.string.co)));
        final long startTime = System.currentTimeMillis();
        final Handler handler = new Handler(Looper.getMainLooper());
        // Polls every 500 ms for up to two minutes
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first check runs 500 ms after the call; a null callback never gets a result,
                // and the loop keeps polling until the deadline and then stops.
                if (PermissionUtils.hasUsageStatsPermission() && callback != null) {
                    callback.onReady();
                } else if (System.currentTimeMillis() - startTime < 120 * 1000) {
                    handler.postDelayed(this, 500);
                } else if (callback != null) {
                    callback.onTimeout();
                }
            }
        }, 500);
    }

}
