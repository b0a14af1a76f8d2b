/*
 * Stores a group row's expanded flag, false at first, and an ArrayList of sub items. getSubItems
 * returns that list directly, so changes made through it and through addSubItem or removeSubItem
 * affect the same list.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A group row that holds its own sub items and expanded state.
 */
public abstract class AbstractGroupItem<VH extends RecyclerView.ViewHolder, S> extends BaseItem2<VH> implements ExpandableGroup<S> {
    private boolean expanded;
    private final List<S> subItems = new ArrayList<>();

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<S> getSubItems() {
        return subItems;
    }

    public int getSubItemCount() {
        return subItems.size();
    }

    public S getSubItem(int index) {
        return subItems.get(index);
    }

    public void addSubItem(S subItem) {
        subItems.add(subItem);
    }

    public boolean removeSubItem(S subItem) {
        // Removes the first entry equal to subItem and returns whether one was found.
        return subItems.remove(subItem);
    }
}
