/*
 * DonePageListAdapter uses getType() as the view type and calls createViewHolder() and
 * bindViewHolder() to show an entry, isValid() to prune it and release() when it is removed.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 完成界面的每个条目
 */
public interface DoneCard<VH extends DoneCardViewHolder> {

	void release();

	VH createViewHolder(Context context, DonePageListAdapter adapter, ViewGroup parent);

	boolean isValid();

	int getType();

	String getName();

	void bindViewHolder(Context context, DonePageListAdapter adapter, DoneCardViewHolder viewHolder, int position);
}
