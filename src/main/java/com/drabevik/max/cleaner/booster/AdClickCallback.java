package com.drabevik.max.cleaner.booster;

/**
 * Told what a placement's card did. Each host implements the calls it cares about.
 */
public interface AdClickCallback {
    default void onAdClicked(String placementName) {
    }

    default void onContentClicked(String name) {
    }

    default void onContentHandled(String name) {
    }

    default void onClose(String name) {
    }
}
