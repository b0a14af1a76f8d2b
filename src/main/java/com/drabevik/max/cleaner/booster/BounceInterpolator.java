package com.drabevik.max.cleaner.booster;

import android.view.animation.OvershootInterpolator;

/**
 * Eases out past the end value and settles back on it.
 */
public class BounceInterpolator extends OvershootInterpolator {
}
