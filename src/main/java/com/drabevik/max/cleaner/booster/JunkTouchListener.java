/*
 * Single-method interface whose implementers report readiness through isReady.
 */
package com.drabevik.max.cleaner.booster;

public interface JunkTouchListener {
    boolean isReady();
}
