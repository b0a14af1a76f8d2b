package com.drabevik.max.cleaner.booster;

import android.view.View;

/**
 * The view holder of a row that may be an expandable group: a click on it expands or collapses
 * the group's sub items (and, when shouldNotifyOnToggle, also reaches the item click listener).
 */
public class AbstractGroupViewHolder<T> extends BaseViewHolder {

    public AbstractGroupViewHolder(View view, ItemAdapter2 adapter) {
        super(view, adapter);
    }

    public AbstractGroupViewHolder(View view, ItemAdapter2 adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }

    protected boolean shouldNotifyOnToggle() {
        return false;
    }

    public void toggleExpansion() {
        int position = getAdapterPosition();
        if (adapter.isExpanded(position)) {
            collapseView(position);
        } else {
            expandView(position);
        }
    }

    protected void expandView(int position) {
        adapter.expand(position);
    }

    protected void collapseView(int position) {
        adapter.collapse(position);
    }

    @Override
    public void onClick(View view) {
        if (adapter.isExpandable(getAdapterPosition())) {
            toggleExpansion();
            if (!shouldNotifyOnToggle()) {
                return;
            }
        }
        super.onClick(view);
    }
}
