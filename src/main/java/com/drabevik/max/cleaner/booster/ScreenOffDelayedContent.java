/*
 * Content for the screen-off delayed placement, which calls checkValidity with a callback.
 */
package com.drabevik.max.cleaner.booster;

public interface ScreenOffDelayedContent extends ContentItem2 {

    void checkValidity(ScreenOffContentCallback callback);

    interface ScreenOffContentCallback {
    }
}
