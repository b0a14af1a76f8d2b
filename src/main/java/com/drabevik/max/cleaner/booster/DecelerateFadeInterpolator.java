package com.drabevik.max.cleaner.booster;

import android.view.animation.DecelerateInterpolator;

/**
 * Fades start fast and slow down towards the end.
 */
public class DecelerateFadeInterpolator extends DecelerateInterpolator {
}
