/*
 * Base RecyclerView holder for every done-page row; DonePageListAdapter casts each holder it binds
 * to this type.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class DoneCardViewHolder extends RecyclerView.ViewHolder {

	public DoneCardViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * 绑定数据之前将ViewHolder恢复到初始状态
	 */
	public abstract void reset();
}
