/*
 * Base for ad parts, keeping the element type given at construction.
 */
package com.drabevik.max.cleaner.booster;

public abstract class AdElement {
    private final int type;

    public AdElement(int type) {
        this.type = type;
    }
}
