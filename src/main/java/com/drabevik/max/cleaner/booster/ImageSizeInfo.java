/*
 * Immutable minimum and maximum image width and height, plus a priority and a cacheable flag;
 * values are stored as given without checks.
 */
package com.drabevik.max.cleaner.booster;

public class ImageSizeInfo {
    public final int minWidth;
    public final int minHeight;
    public final int maxWidth;
    public final int maxHeight;
    public final int priority;
    public final boolean cacheable;

    public ImageSizeInfo(int minWidth, int minHeight, int maxWidth, int maxHeight, int priority, boolean cacheable) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.priority = priority;
        this.cacheable = cacheable;
    }
}
