/*
 * Runs an engine mode switch on SecurityManager's executor. start marks the task as running and
 * queues a job that reports onStart, then progress 0, 25, 50, 75 and 100, checking before each
 * step whether cancel has cleared the running flag. After the steps it sets the engine's ability
 * mode and reports the engine info; any exception ends the job with error code 4.
 */
package com.drabevik.max.cleaner.booster;

import android.os.RemoteException;

import com.avl.engine.AVLEngine;
import com.tormerio.device.clean.security.HSSecurityEngineInfo;

/**
 * Switches the engine between its normal mode (1) and its ability mode (2) on the engine's
 * executor, reporting start, progress and the resulting engine state to the listener.
 */
public class SwitchTask {

    private SecuritySwitchListener listener;
    private volatile boolean running;

    public void setListener(SecuritySwitchListener listener) {
        this.listener = listener;
    }

    public void start(final int type) {
        running = true;
        // The listener is captured now, so a later setListener does not redirect a switch that is
        // already queued.
        final SecuritySwitchListener callback = listener;
        SecurityManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onStart();
                    for (int progress = 0; progress <= 100; progress += 25) {
                        if (!running) {
                            // Code 1 means the switch was cancelled before the mode was set.
                            callback.onError(1, "Canceled");
                            return;
                        }
                        callback.onProgress(progress);
                    }
                    AVLEngine.setAbilityMode(type);
                    running = false;
                    callback.onResult(new HSSecurityEngineInfo());
                } catch (Exception e) {
                    running = false;
                    try {
                        callback.onError(4, String.valueOf(e.getMessage()));
                    } catch (RemoteException ignored) {
                    }
                }
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        running = false;
    }
}
