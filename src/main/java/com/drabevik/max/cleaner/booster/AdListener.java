package com.drabevik.max.cleaner.booster;

/**
 * Listener of an AdCaffe ad view; held weakly by the view.
 */
public interface AdListener {
}
