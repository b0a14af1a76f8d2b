package com.drabevik.max.cleaner.booster;

/**
 * Stand-in for an ad shown in the lock screen's panel; ad networks here have no fill, so none is
 * ever loaded.
 */
public class NormalAd {
    public void release() {
    }
}
