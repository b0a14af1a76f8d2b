/*
 * Runs a callback once a set of views has been measured, using static state so one wait is tracked
 * at a time. runWhenViewsReady stores the views, callback and count and posts checkRunnable. That
 * check counts down at once for views that already have a size and adds a one-shot pre-draw
 * listener for the rest, and countDown runs the callback when the count reaches zero. reset
 * cancels a posted check and drops the views and callback, and a new runWhenViewsReady call
 * overwrites the stored views, callback and count of any earlier wait.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

class PreDrawWaiter {
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first
     * initializes this class.
     */
    private static Handler handler = new Handler();
    private static View[] views;
    private static Runnable callback;
    private static int pendingCount;
    private static boolean ready = false;

    private static final Runnable checkRunnable = new Runnable() {

        @Override
        public void run() {
            new GuardedTask() {

                public Void execute() {
                    // If reset or a finished wait cleared the views before this posted check ran,
                    // the wait ends here.
                    if (views == null) {
                        reset();
                    } else {
                        for (final View view : views) {
                            if (view.getHeight() > 0 || view.getWidth() > 0) {
                                countDown();
                            } else {
                                // Not laid out yet: wait for the first pre-draw pass
                                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                                        countDown();
                                        return true;
                                    }
                                });
                            }
                        }
                    }

                    return null;
                }
            }.runSafely();
        }
    };

    // Runs the callback once every view has been reported as ready
    private static void countDown() {
        // For example, with three views the third call brings the count to 0 and fires the
        // callback once; clearing callback stops any later call from running it again.
        --pendingCount;
        if (pendingCount == 0 && callback != null) {
            callback.run();
            callback = null;
            views = null;
        }
    }

    static void reset() {
        new GuardedTask() {
            public Void execute() {
                handler.removeCallbacks(checkRunnable);
                views = null;
                callback = null;
                return null;
            }
        }.runSafely();
    }

    static void runWhenViewsReady(final Runnable runnable, final View... targetViews) {
        new GuardedTask() {
            public Void execute() {
                if (ready) {
                    runnable.run();
                } else if (targetViews != null) {
                    views = targetViews;
                    callback = runnable;
                    pendingCount = views.length;

                    handler.post(checkRunnable);
                }

                return null;
            }
        }.runSafely();
    }

    static boolean isWaiting() {
        return views != null || callback != null;
    }
}
