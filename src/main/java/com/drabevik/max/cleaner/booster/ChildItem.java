package com.drabevik.max.cleaner.booster;

/**
 * Marks a list item that sits inside a group (header) item. The item keeps its group under one
 * of the paired names below.
 */
public interface ChildItem {

    default CheckableParent getParent() {
        return getHeader();
    }

    default void setParent(CheckableParent parent) {
        setHeader(parent);
    }

    default CheckableParent getHeader() {
        return getItem();
    }

    default void setHeader(CheckableParent parent) {
        setItem(parent);
    }

    default CheckableParent getItem() {
        return getParentItem();
    }

    default void setItem(CheckableParent parent) {
        setParentItem(parent);
    }

    default CheckableParent getParentItem() {
        return null;
    }

    default void setParentItem(CheckableParent parent) {
    }
}
