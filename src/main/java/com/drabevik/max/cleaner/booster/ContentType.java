/*
 * Abstract base for content entries; each subclass reports a fixed integer type code through
 * getType.
 */
package com.drabevik.max.cleaner.booster;

public abstract class ContentType {
    ContentType() {
    }

    public abstract int getType();
}
