/*
 * Runs a Runnable on an Android Handler after a delay, optionally repeating, and can be cancelled.
 * The only public entry is runOnce. It posts with no delay on a Handler bound to the calling
 * thread's looper, so it must be called on a thread that has one.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;

public class HandlerTimer2 {
    private long interval;
    private long initialDelay;
    private boolean repeat;
    private Handler handler;
    private Runnable task;
    private boolean cancelled;

    private void schedule(int initialDelay, int interval, boolean repeat,
                          final Handler handler, final Runnable runnable) {
        this.interval = interval;
        this.initialDelay = initialDelay;
        this.repeat = repeat;

        this.handler = handler;
        cancelled = false;

        // The wrapper checks cancelled and task on every run, so a run dequeued after cancel does
        // nothing. A repeating timer posts itself again after each run.
        task = new Runnable() {
            public void run() {
                if (!cancelled && task != null) {
                    runnable.run();
                    if (HandlerTimer2.this.repeat) {
                        HandlerTimer2.this.handler.postDelayed(task, HandlerTimer2.this.interval);
                    }
                }
            }
        };

        handler.postDelayed(task, initialDelay);
    }

    /**
     * Called before any scheduling, this only sets the flag, because handler is still null.
     */
    public void cancel() {
        cancelled = true;
        if (handler != null) {
            handler.removeCallbacks(task);
        }
        task = null;
    }

    public void runOnce(Runnable task) {
        schedule(0, 0, false, new Handler(), task);
    }
}
