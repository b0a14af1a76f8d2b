package com.drabevik.max.cleaner.booster;

/**
 * Base of the contents that the app-launch and back-to-launcher placements show.
 */
public interface PlacementContent extends ContentBase {

    /**
     * Whether the content may show now. Contents that answer only per placement
     * (isValid(placement)) or through a callback don't override it; asked on them, it recurses
     * without end.
     */
    default boolean isValid() {
        return isValid();
    }
}
