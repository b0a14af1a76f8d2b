package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The view holder methods receive the hosting ContentRecyclerData alongside the usual RecyclerView
 * arguments.
 */
public interface ItemAdapter<VH extends RecyclerView.ViewHolder> {
	int getLayoutId();

	VH onCreateViewHolder(Context context, ContentRecyclerData adapter, ViewGroup parent);

	void release();

	boolean isEmpty();

	void onBindViewHolder(Context context, ContentRecyclerData adapter, RecyclerView.ViewHolder holder, int index);
}
