/*
 * Called by the presenter when its ad closes or fails to show.
 */
package com.drabevik.max.cleaner.booster;

public interface InterstitialAdCloseListener {
    void onClosed();
}
