package com.drabevik.max.cleaner.booster;

/**
 * Marks a list item that sits inside a group (header) item. The item keeps its group.
 */
public interface ChildItem {

    default CheckableParent getParent() {
        return null;
    }

    default void setParent(CheckableParent parent) {
    }
}
