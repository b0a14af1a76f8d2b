package com.drabevik.max.cleaner.booster;

import android.view.animation.Interpolator;

/**
 * Starts and ends slowly: a half cosine from 0 to 1.
 */
public class ScanInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (1 - Math.cos(input * Math.PI)) / 2f;
    }
}
