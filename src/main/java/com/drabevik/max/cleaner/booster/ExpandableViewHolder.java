package com.drabevik.max.cleaner.booster;

import android.view.View;

/**
 * A group row's view holder whose expand and collapse hooks are onExpand and onCollapse.
 */
public class ExpandableViewHolder extends AbstractGroupViewHolder {

    public ExpandableViewHolder(View view, ItemAdapter2 adapter) {
        super(view, adapter);
    }

    public ExpandableViewHolder(View view, ItemAdapter2 adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }

    @Override
    protected void onItemExpanded(int position) {
        onExpand(position);
    }

    protected void onExpand(int position) {
        super.onItemExpanded(position);
    }

    @Override
    protected void onItemCollapsed(int position) {
        onCollapse(position);
    }

    protected void onCollapse(int position) {
        super.onItemCollapsed(position);
    }
}
