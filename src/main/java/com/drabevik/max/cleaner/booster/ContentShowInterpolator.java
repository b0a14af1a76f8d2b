package com.drabevik.max.cleaner.booster;

import android.view.animation.Interpolator;

/**
 * Eases the promoted content in: fast at the start, slowing to rest (cubic ease-out).
 */
public class ContentShowInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float t = 1f - input;
        return 1f - t * t * t;
    }
}
