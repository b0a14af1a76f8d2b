package com.drabevik.max.cleaner.booster;

import android.view.View;

/**
 * A group row's view holder; a click on it expands or collapses the group's sub items.
 */
public class ExpandableViewHolder extends AbstractGroupViewHolder {

    public ExpandableViewHolder(View view, ItemAdapter2 adapter) {
        super(view, adapter);
    }

    public ExpandableViewHolder(View view, ItemAdapter2 adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }
}
