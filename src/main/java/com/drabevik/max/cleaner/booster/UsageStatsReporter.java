/*
 * Logs two analytics events about app opens on the disk IO executor. One is the time since the
 * previous open, bucketed from under an hour to over three days. The other fires on the first open
 * of a new day and gives how many opens the previous day of use had. Both read the last open time
 * and an open count kept in single-process MMKVStorage.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class UsageStatsReporter {

    public static void reportUsageDetail() {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                MMKVStorage mmkv = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_record_usage_detail");
                long lastOpenTime = mmkv.getLong("PREF_KEY_LAST_APP_OPEN_TIME", 0);
                // Written before the checks below, so every call, the first included, becomes the
                // reference point for the next one.
                mmkv.putLong("PREF_KEY_LAST_APP_OPEN_TIME", System.currentTimeMillis());
                // On the very first open the stored time is 0, so nothing is logged and the count
                // is left unchanged.
                if (lastOpenTime != 0) {
                    // Milliseconds become hours, and the integer division by 1000 drops partial
                    // seconds first. For example 7,200,000 ms gives 7200 s, 120 min and 2.0 h,
                    // which falls in the "1-6h" bucket.
                    float passTime = (System.currentTimeMillis() - lastOpenTime) / 1000 / 60f / 60;
                    if (passTime < 1) {
                        AnalyticsLogger.logEvent("Usage_Detail", new String[]{"Duration", "0-1h"});
                    } else if (passTime < 6) {
                        AnalyticsLogger.logEvent("Usage_Detail", new String[]{"Duration", "1-6h"});
                    } else if (passTime < 24) {
                        AnalyticsLogger.logEvent("Usage_Detail", new String[]{"Duration", "6h-1d"});
                    } else if (passTime < 48) {
                        AnalyticsLogger.logEvent("Usage_Detail", new String[]{"Duration", "1d - 2d"});
                    } else if (passTime < 72) {
                        AnalyticsLogger.logEvent("Usage_Detail", new String[]{"Duration", "2d - 3d"});
                    } else {
                        AnalyticsLogger.logEvent("Usage_Detail", new String[]{"Duration", "Other"});
                    }

                    // If the previous open was today, the stored count goes up by one.
                    // Otherwise the stored count is logged as a bucket and restarts at 1 for this
                    // open.
                    if (DateUtils.isToday(lastOpenTime)) {
                        int todayOpenTimes = mmkv.getInt("PREF_KEY_LAST_APP_OPEN_COUNT_YESTERDAY", 0);
                        mmkv.putInt("PREF_KEY_LAST_APP_OPEN_COUNT_YESTERDAY", ++todayOpenTimes);
                    } else {
                        int yesterdayOpenTimes = mmkv.getInt("PREF_KEY_LAST_APP_OPEN_COUNT_YESTERDAY", 0);
                        // Upper bounds are inclusive, so a stored count of 7 logs "6-10" and a
                        // count of 5 logs "0-5". The count then restarts at 1 for the open being
                        // handled.
                        if (yesterdayOpenTimes <= 5) {
                            AnalyticsLogger.logEvent("DailyUsageCount", new String[]{"App_OpenTimes", "0-5"});
                        } else if (yesterdayOpenTimes <= 10) {
                            AnalyticsLogger.logEvent("DailyUsageCount", new String[]{"App_OpenTimes", "6-10"});
                        } else if (yesterdayOpenTimes <= 15) {
                            AnalyticsLogger.logEvent("DailyUsageCount", new String[]{"App_OpenTimes", "11-15"});
                        } else if (yesterdayOpenTimes <= 20) {
                            AnalyticsLogger.logEvent("DailyUsageCount", new String[]{"App_OpenTimes", "16-20"});
                        } else if (yesterdayOpenTimes <= 25) {
                            AnalyticsLogger.logEvent("DailyUsageCount", new String[]{"App_OpenTimes", "21-25"});
                        } else if (yesterdayOpenTimes <= 30) {
                            AnalyticsLogger.logEvent("DailyUsageCount", new String[]{"App_OpenTimes", "26-30"});
                        } else {
                            AnalyticsLogger.logEvent("DailyUsageCount", new String[]{"App_OpenTimes", "Other"});
                        }
                        mmkv.putInt("PREF_KEY_LAST_APP_OPEN_COUNT_YESTERDAY", 1);
                    }
                }

            }
        });
    }

}
