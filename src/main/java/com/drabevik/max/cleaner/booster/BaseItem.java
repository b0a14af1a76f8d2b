/*
 * List row base whose subclasses report a view type; only this package can subclass it.
 */
package com.drabevik.max.cleaner.booster;

public abstract class BaseItem {
    BaseItem() {}

    public abstract int getViewType();
}
