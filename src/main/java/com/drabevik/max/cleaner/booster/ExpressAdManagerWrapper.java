package com.drabevik.max.cleaner.booster;

/**
 * The express ad placements as screens name them: AdTracker under its wrapper name.
 */
public class ExpressAdManagerWrapper extends AdTracker {
}
