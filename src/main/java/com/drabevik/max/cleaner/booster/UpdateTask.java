package com.drabevik.max.cleaner.booster;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

/**
 * Checks for and applies engine updates. The engine's virus library ships with the app and no
 * update server is known, so a check answers the current engine state (no update pending) and an
 * update ends at once with the time it ran.
 */
public class UpdateTask {

    private SecurityUpdateListener listener;
    private volatile boolean running;
    private volatile boolean cancelled;

    public void setListener(SecurityUpdateListener listener) {
        this.listener = listener;
    }

    public void check(final ScanResultCallback callback) {
        SecurityManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResult(new HSSecurityEngineInfo());
                } catch (Exception ignored) {
                }
            }
        });
    }

    public void start(boolean forceUpdate) {
        running = true;
        cancelled = false;
        final SecurityUpdateListener callback = listener;
        SecurityManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onStart();
                    callback.onProgress(100);
                    running = false;
                    if (cancelled) {
                        callback.onError(1, "Canceled");
                    } else {
                        callback.onUpdate(System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    running = false;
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
