package com.drabevik.max.cleaner.booster;

/**
 * Told by a content card about the user's actions on it.
 */
public interface ContentListener extends AdClickCallback {
    default void execute() {
    }

    default void onEvent(String name) {
    }
}
