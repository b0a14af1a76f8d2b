package com.drabevik.max.cleaner.booster;

/**
 * The same curve as BounceInterpolator.
 */
public class BounceInterpolator2 extends BounceInterpolator {
}
