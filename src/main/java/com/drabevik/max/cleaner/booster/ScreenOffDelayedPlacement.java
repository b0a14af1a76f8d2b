/*
 * Runs one delayed pass over registered screen-off content: schedule posts showRunnable five
 * minutes ahead and cancel withdraws it. When it fires, showContent snapshots the contents with
 * the priorities map and asks the first item of that snapshot to check its validity.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ScreenOffDelayedPlacement {

    private static Map<String, Integer> priorities = new HashMap<String, Integer>() {
        {
            put("AppsConsumingBattery", 100);
        }
    };

    /**
     * Bound to the looper of whichever thread first calls getInstance, since the holder class
     * creates the instance at that point.
     */
    private Handler handler = new Handler();
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug("EXTERNAL_RR_PLACEMENT", "UserScreenOffDelayedPlacement showContent");
            showContent();
        }
    };
    private CallbackList<ScreenOffDelayedContent> contents = new CallbackList<>();

    private ScreenOffDelayedPlacement() {
    }

    private void showContent() {
        CallbackList.Snapshot snapshot = contents.snapshot(priorities);
        checkNextContent(snapshot.items.iterator());
    }

    public static ScreenOffDelayedPlacement getInstance() {
        return ScreenOffHolder.instance;
    }

    private void checkNextContent(final Iterator<ScreenOffDelayedContent> iterator) {
        // An empty snapshot ends the pass without checking anything.
        if (iterator.hasNext()) {
            final ScreenOffDelayedContent content = iterator.next();
            content.checkValidity(new ScreenOffDelayedContent.ScreenOffContentCallback() {

            });
        }
    }

    public void schedule() {
        // 5 * 60 * 1000 = 300,000 ms; each call adds another pending post, and cancel removes all
        // of them.
        handler.postDelayed(showRunnable, 5 * 60 * 1000);
        Logger.debug("EXTERNAL_RR_PLACEMENT", "UserScreenOffDelayedPlacement runnable post");
    }

    public void cancel() {
        handler.removeCallbacks(showRunnable);
        Logger.debug("EXTERNAL_RR_PLACEMENT", "UserScreenOffDelayedPlacement runnable canceled.");
    }

    static class ScreenOffHolder {
        private static final ScreenOffDelayedPlacement instance = new ScreenOffDelayedPlacement();
    }
}
