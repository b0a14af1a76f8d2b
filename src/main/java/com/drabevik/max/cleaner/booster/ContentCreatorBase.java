package com.drabevik.max.cleaner.booster;

/**
 * A named creator of content whose validity may be found out asynchronously (checkValid).
 * Besides the names of ContentBase, a creator may name itself through getCreatorName; besides
 * the validity checks of PlacementContent, it may answer per placement (isValid(placement)).
 */
public interface ContentCreatorBase extends PlacementContent {

    interface ValidityCallback {
        void onResult(boolean valid);
    }

    @Override
    default String getModuleName() {
        return getCreatorName();
    }

    default String getCreatorName() {
        return getContentKey();
    }

    default void checkValid(ValidityCallback callback) {
        callback.onResult(isValid());
    }

    default boolean isValid(String placement) {
        return isValid();
    }
}
