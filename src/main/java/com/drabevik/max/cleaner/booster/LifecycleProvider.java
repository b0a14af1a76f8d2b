package com.drabevik.max.cleaner.booster;

/**
 * Gives access to a Lifecycle for code that needs to follow its owner's state.
 */
public interface LifecycleProvider {
    Lifecycle getLifecycle();
}
