package com.drabevik.max.cleaner.booster;

/**
 * A sub item of an ExpandableGroup row that knows its group and can be matched by a filter text.
 */
public interface ExpandableChild {

    default ExpandableGroup getParentGroup() {
        return null;
    }

    default void setParentGroup(ExpandableGroup parentGroup) {
    }

    default boolean filter(String constraint) {
        return true;
    }
}
