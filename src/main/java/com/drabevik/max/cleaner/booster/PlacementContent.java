package com.drabevik.max.cleaner.booster;

/**
 * Base of the contents that the app-launch and back-to-launcher placements show. Whether a
 * content may show now is asked through one of the four accessors below (the others follow
 * it), so each implementation overrides at least one of them.
 */
public interface PlacementContent extends ContentBase {

    default boolean isValid() {
        return checkContentValid();
    }

    default boolean checkContentValid() {
        return isShouldShow();
    }

    default boolean isShouldShow() {
        return isAvailable();
    }

    default boolean isAvailable() {
        return isValid();
    }
}
