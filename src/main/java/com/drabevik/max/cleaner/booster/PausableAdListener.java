package com.drabevik.max.cleaner.booster;

/**
 * An ad listener that also hears when the ad is closing.
 */
public interface PausableAdListener extends AdEventListener2 {
    void onClosing();
}
