package com.drabevik.max.cleaner.booster;

import android.animation.TypeEvaluator;

/**
 * Interpolates between two long values, for size count-ups.
 */
public class LongEvaluator implements TypeEvaluator<Long> {
    @Override
    public Long evaluate(float fraction, Long startValue, Long endValue) {
        return (long) (startValue + (endValue - startValue) * (double) fraction);
    }
}
