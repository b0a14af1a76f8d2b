package com.drabevik.max.cleaner.booster;

import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Slides start slowly, speed up and come to rest slowly.
 */
public class SlideInterpolator extends AccelerateDecelerateInterpolator {
}
