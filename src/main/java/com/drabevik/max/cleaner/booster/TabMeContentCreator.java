/*
 * Named provider of a view that reports whether it can be used now.
 */
package com.drabevik.max.cleaner.booster;

public interface TabMeContentCreator {
    String getName();

    boolean isValid();

    ViewProvider getViewProvider();
}
