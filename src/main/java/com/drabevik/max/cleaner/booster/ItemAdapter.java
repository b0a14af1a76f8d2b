package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Methods with the 2 suffix receive the hosting ContentRecyclerData alongside the usual RecyclerView
 * arguments.
 */
public interface ItemAdapter<VH extends RecyclerView.ViewHolder> {
	int getLayoutId();

	VH onCreateViewHolder2(Context context, ContentRecyclerData adapter, ViewGroup parent);

	void release();

	boolean isEmpty();

	void onBindViewHolder2(Context context, ContentRecyclerData adapter, RecyclerView.ViewHolder holder, int index);
}
