package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;

/**
 * A row of an ItemAdapter2 list.
 */
public abstract class BaseItem2<VH extends RecyclerView.ViewHolder> extends BaseRecyclerItem<VH> {
}
