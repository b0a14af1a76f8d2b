/*
 * Runs a Runnable once or repeatedly on an Android Handler. Each schedule call replaces the
 * previous task, and cancel stops it. post and postDelayed build a Handler for the calling thread,
 * which must have a Looper.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;

/**
 * 异步队列计时器
 */
public class HandlerTimer {

    private Handler handler;
    private boolean repeating;
    private long interval;
    private long firstDelay;
    private Runnable task;
    private boolean cancelled;

    private void schedule(long firstTimeDelay, int interval, boolean repeating,
        Handler handler, final Runnable runnable) {
        this.interval = interval;
        firstDelay = firstTimeDelay;
        this.repeating = repeating;
        this.handler = handler;
        cancelled = false;

        task = new Runnable() {
            @Override
            public void run() {
                // A runnable from an earlier schedule call, or one already queued when cancel ran,
                // is no longer the current task and does nothing.
                if (cancelled || task != this) {
                    return;
                }
                runnable.run();
                if (HandlerTimer.this.repeating) {
                    // A repeating task reposts itself after each run, so the next run starts
                    // interval ms after this one ends.
                    HandlerTimer.this.handler.postDelayed(this, HandlerTimer.this.interval);
                }
            }
        };
        HandlerTimer.this.handler.postDelayed(task, firstDelay);
    }

    public void cancel() {
        cancelled = true;
        if (handler != null && task != null) {
            handler.removeCallbacks(task);
        }
        // Setting task to null makes any copy that was already dequeued return at the identity
        // check.
        task = null;
    }

    /**
     * Rerun some code in some handler, use the given repeated interval
     */
    public void scheduleRepeating(int repeatInterval, Runnable runnable, Handler handler,
        long delay) {
        schedule(delay, repeatInterval, true, handler, runnable);
    }

    /**
     * Run in current thread.
     */
    public void post(Runnable runnable) {
        schedule(0, 0, false, new Handler(), runnable);
    }

    /**
     * Run in current thread, delayed for some time.
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        schedule(delayMillis, 0, false, new Handler(), runnable);
    }

    /**
     * Run in the given handler.
     */
    public void postOn(Runnable runnable, Handler handler, long delayMillis) {
        schedule(delayMillis, 0, false, handler, runnable);
    }

}
