package com.drabevik.max.cleaner.booster;

/**
 * A piece of work whose failure is logged and swallowed, so it never breaks the caller.
 */
public abstract class GuardedTask<T> {
    public abstract T execute();

    public T runSafely() {
        try {
            return execute();
        } catch (Throwable throwable) {
            Logger.error("GuardedTask", String.valueOf(throwable));
            return null;
        }
    }
}
