package com.drabevik.max.cleaner.booster;

public interface InterstitialPrepareListener {
    /**
     * The presenter passes false when its load finishes without an ad.
     */
    void onPrepared(boolean prepared);
}
