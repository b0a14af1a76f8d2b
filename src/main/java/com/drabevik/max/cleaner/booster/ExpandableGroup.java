package com.drabevik.max.cleaner.booster;

import java.util.List;

/**
 * A row of an ItemAdapter2 whose sub items the adapter shows after it while it is expanded.
 * Implementations keep the expanded state and the sub items under one of the paired names below.
 */
public interface ExpandableGroup<S> {

    default boolean isExpanded() {
        return isExpandable();
    }

    default boolean isExpandable() {
        return false;
    }

    default void setExpanded(boolean expanded) {
        setExpandable(expanded);
    }

    default void setExpandable(boolean expanded) {
    }

    default List<S> getSubItems() {
        return getChildren();
    }

    default List<S> getChildren() {
        return null;
    }

    default int getExpansionLevel() {
        return getIndentLevel();
    }

    default int getIndentLevel() {
        return 0;
    }
}
