/*
 * Finds the package of the most recent move-to-foreground usage event, widening the search window
 * until one turns up. getTopPackage calls queryLastForegroundPackage with windows that double from
 * one minute, and the UsageStatsManager is fetched once and cached.
 */
package com.drabevik.max.cleaner.booster;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

public class UsageStatsFinder {
    private UsageStatsManager usageStatsManager;

    private String queryLastForegroundPackage(long currentTime, long duration) {
        String timeQueryFgPkg = "";

        // Usage events need API 21, so older devices get "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return timeQueryFgPkg;
        }

        if (usageStatsManager == null) {
            usageStatsManager = (UsageStatsManager) HSApplication.p().getSystemService(Context.USAGE_STATS_SERVICE);
        }
        UsageEvents.Event lastEvent = null;
        // The window ends 2500 ms past now, and the last MOVE_TO_FOREGROUND event met in the walk
        // is kept.
        UsageEvents results = usageStatsManager.queryEvents(currentTime - duration, currentTime + 2500);
        while (results.hasNextEvent()) {
            UsageEvents.Event currentEvent = new UsageEvents.Event();
            results.getNextEvent(currentEvent);
            if (UsageEvents.Event.MOVE_TO_FOREGROUND == currentEvent.getEventType()) {
                lastEvent = currentEvent;
            }
        }
        if (lastEvent != null) {
            timeQueryFgPkg = lastEvent.getPackageName();
        }
        return timeQueryFgPkg;
    }

    public String getTopPackage() {
        String foregroundPkgResult = "";
        try {
            long duration = 60L * 1000L;
            while (true) {
                foregroundPkgResult = queryLastForegroundPackage(System.currentTimeMillis(), duration);
                if (!TextUtils.isEmpty(foregroundPkgResult)) {
                    break;
                }
                duration = duration * 2;
                // The windows go 1, 2, 4 … minutes; the 14th query covers 491520000 ms, about 5.7
                // days. Doubling then gives 983040000 ms, which is past 7 days (604800000 ms), so
                // the loop stops and returns "".
                if (duration >= 7 * 24 * 60 * 60 * 1000L) {
                    break;
                }
            }
        } catch (Exception e) {
            if (HSApplication.q) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return foregroundPkgResult;
    }
}
