package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;

/**
 * A header row of an ItemAdapter2 list.
 */
public abstract class AbstractHeaderListItem<VH extends RecyclerView.ViewHolder> extends AbstractListItem<VH> {
}
