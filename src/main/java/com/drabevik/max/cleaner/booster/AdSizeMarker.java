/*
 * Empty marker type with no methods, so it only tags implementing classes.
 */
package com.drabevik.max.cleaner.booster;

public interface AdSizeMarker {
}
