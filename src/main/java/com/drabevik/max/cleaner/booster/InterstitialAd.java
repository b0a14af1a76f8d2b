/*
 * Contract for a full-screen ad that is prepared, shown with a close callback and then released.
 */
package com.drabevik.max.cleaner.booster;

public interface InterstitialAd {
    void prepare(InterstitialPrepareListener listener);
    boolean isReady();
    void release();

    String getAdTitle();
    void recordDone();
    void show(InterstitialAdCloseListener listener);
}
