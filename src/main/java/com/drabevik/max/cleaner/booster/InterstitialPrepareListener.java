package com.drabevik.max.cleaner.booster;

public interface InterstitialPrepareListener {
    /**
     * The presenter only ever passes true; failed loads send nothing.
     */
    void onPrepared(boolean prepared);
}
