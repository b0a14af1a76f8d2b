package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A row of an ItemAdapter2 (the common base of its rows, BaseItem2 and the others). The adapter creates a row's view holder with onCreateViewHolder and
 * binds it with onBindViewHolder; by default these hand on to createViewHolder and bindViewHolder,
 * so a row overrides whichever pair it writes. The layout id (getLayoutId, which falls back to
 * getViewType) tells rows apart by view type.
 */
public abstract class BaseRecyclerItem<VH extends RecyclerView.ViewHolder> {
    protected boolean enabled = true;
    private boolean hidden;
    private boolean selectable = true;
    private boolean draggable;
    private boolean swipeable;

    public RecyclerView.ViewHolder onCreateViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(adapter, inflater, parent);
    }

    public VH createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        throw new UnsupportedOperationException(getClass().getName() + " creates no view holder");
    }

    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        bindViewHolder(adapter, (VH) holder, position, payloads);
    }

    public void bindViewHolder(ItemAdapter2 adapter, VH holder, int position, List<Object> payloads) {
    }

    public int getLayoutId() {
        return getViewType();
    }

    public int getViewType() {
        return 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Whether the row has something to show; the list leaves out rows that do not. */
    public boolean hasContent() {
        return isEnabled();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isSwipeable() {
        return swipeable;
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }
}
