package com.drabevik.max.cleaner.booster;

/**
 * Content that the intruder-selfie placement shows.
 */
public interface ContentInteractionCallback {
}
