/*
 * Declares a single run method that takes no arguments and returns no result.
 */
package com.drabevik.max.cleaner.booster;

@SuppressWarnings("unused")
public interface ReadyCallback {
    void run();
}
