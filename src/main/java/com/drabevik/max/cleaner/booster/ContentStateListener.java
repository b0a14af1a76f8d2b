package com.drabevik.max.cleaner.booster;

/**
 * A content module of the intruder-selfie placement.
 */
public interface ContentStateListener extends ContentModule {
    ContentInteractionCallback createInteractionCallback();
}
