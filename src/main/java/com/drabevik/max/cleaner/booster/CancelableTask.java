package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

/**
 * A piece of background work that can be cancelled. run does the work on the calling thread;
 * start does it on the security engine's executor and hands the result to the callback on the
 * main thread.
 */
public abstract class CancelableTask {

    public interface Callback {
        void onResult(Object result);
    }

    private final Callback callback;
    private volatile boolean running;
    private volatile boolean cancelled;

    public CancelableTask(Callback callback) {
        this.callback = callback;
    }

    protected abstract Object doInBackground(Object... params);

    public Object run(Object... params) {
        running = true;
        try {
            return doInBackground(params);
        } finally {
            running = false;
        }
    }

    public void start(final Object... params) {
        running = true;
        cancelled = false;
        SecurityManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground(params);
                running = false;
                if (callback != null && !cancelled) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        running = false;
    }
}
