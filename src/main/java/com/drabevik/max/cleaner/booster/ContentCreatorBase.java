package com.drabevik.max.cleaner.booster;

/**
 * A named creator of content whose validity may be found out asynchronously (checkValid).
 * Besides the validity checks of PlacementContent, it may answer per placement
 * (isValid(placement)).
 */
public interface ContentCreatorBase extends PlacementContent {

    interface ValidityCallback {
        void onResult(boolean valid);
    }

    default void checkValid(ValidityCallback callback) {
        callback.onResult(isValid());
    }

    default boolean isValid(String placement) {
        return isValid();
    }
}
