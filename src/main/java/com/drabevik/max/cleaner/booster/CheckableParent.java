package com.drabevik.max.cleaner.booster;

/**
 * A list row that heads a group of checkable child rows (ChildItem.getParent).
 */
public interface CheckableParent {
}
