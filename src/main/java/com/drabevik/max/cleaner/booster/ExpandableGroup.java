package com.drabevik.max.cleaner.booster;

import java.util.List;

/**
 * A row of an ItemAdapter2 whose sub items the adapter shows after it while it is expanded.
 * Implementations keep the expanded state and the sub items.
 */
public interface ExpandableGroup<S> {

    default boolean isExpanded() {
        return false;
    }

    default void setExpanded(boolean expanded) {
    }

    default List<S> getSubItems() {
        return null;
    }

    default int getExpansionLevel() {
        return 0;
    }
}
