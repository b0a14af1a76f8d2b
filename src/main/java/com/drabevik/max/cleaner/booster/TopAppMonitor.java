/*
 * After start, polls the host's usage events every 500 ms on the main looper. It keeps the package
 * last moved to the front and passes each change to AppLockManager.onTopAppChanged. Each poll
 * reads only the events since the previous one, tracked through lastQueryTime; stop clears the
 * running flag and any queued poll.
 */
package com.drabevik.max.cleaner.booster;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

/**
 * Follows the app in front from the host's usage events and reports each change to
 * AppLockManager.
 */
public class TopAppMonitor {
    private static final long POLL_INTERVAL = 500;

    private static volatile TopAppMonitor instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastQueryTime;
    private String topPackageName = "";
    private boolean running;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            checkMissingTopApp();
            // Each poll schedules the next, so the loop lasts until stop clears running.
            if (running) {
                handler.postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    public static TopAppMonitor getInstance() {
        if (instance == null) {
            synchronized (TopAppMonitor.class) {
                if (instance == null) {
                    instance = new TopAppMonitor();
                }
            }
        }
        return instance;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        // The first poll looks back one minute, so an app brought to the front just before start
        // is still caught.
        lastQueryTime = System.currentTimeMillis() - 60 * 1000;
        handler.post(pollRunnable);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(pollRunnable);
    }

    public String getTopPackageName() {
        return topPackageName;
    }

    /**
     * Reads the usage events since the last check and reports the package last moved to the
     * front, if it changed.
     */
    public void checkMissingTopApp() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) HSApplication.p().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // The end is now + 1 so that events stamped exactly now fall inside the window; the next
        // window starts at now.
        UsageEvents events = usageStatsManager.queryEvents(lastQueryTime, now + 1);
        lastQueryTime = now;
        if (events == null) {
            return;
        }
        String foreground = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        // Only the last move to the front in the window counts, and only when it differs from the
        // stored package: a window of A then B, with B already on top, reports nothing.
        if (foreground != null && !TextUtils.equals(foreground, topPackageName)) {
            topPackageName = foreground;
            AppLockManager.getInstance().onTopAppChanged(foreground);
        }
    }
}
