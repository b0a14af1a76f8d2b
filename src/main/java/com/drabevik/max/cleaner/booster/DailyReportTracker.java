/*
 * Runs UsageReporter.report on a new thread at most once every 24 hours, and only when
 * HSApplication.qb() equals the package name followed by ":work". The last report time is cached
 * in a static field and also kept in single-process MMKVStorage, so the interval carries over a
 * restart.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

public class DailyReportTracker {

    private static long lastReportTime = -1;

    public static void reportDailyUsage(Context context) {
        if (!TextUtils.equals(HSApplication.qb(), context.getPackageName() + ":work")) {
            return;
        }
        if (lastReportTime <= 0) {
            lastReportTime = MMKVStorage.getSingleProcess(context, "optimizer_external_base_activity").getLong("PREF_KEY_LAST_REPORT_TRACK_TIME", 0L);
        }
        long currentTime = System.currentTimeMillis();
        // 24 * 3600 * 1000L is 86,400,000 ms; the new time is saved right after the thread starts,
        // so a report that later fails still counts for the day.
        if (currentTime - lastReportTime >= 24 * 3600 * 1000L) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UsageReporter.report(context);
                }
            }).start();
            lastReportTime = currentTime;
            MMKVStorage.getSingleProcess(context, "optimizer_external_base_activity").putLong("PREF_KEY_LAST_REPORT_TRACK_TIME", currentTime);
        }
    }

}
