package com.drabevik.max.cleaner.booster;

/**
 * Loads the recommended content of the lock screen's panel.
 */
public class ContentLoader {
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
