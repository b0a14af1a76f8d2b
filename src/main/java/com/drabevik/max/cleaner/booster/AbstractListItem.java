package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;

/**
 * A plain row of an ItemAdapter2 list.
 */
public abstract class AbstractListItem<VH extends RecyclerView.ViewHolder> extends BaseItem2<VH> {
}
