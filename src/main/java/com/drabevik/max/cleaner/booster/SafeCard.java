/*
 * Contract for a card shown when a check passes. Unlike IssueCard it has no fix, priority or
 * action callback, and binding takes only activity, holder and position.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;

public interface SafeCard<VH extends RecyclerView.ViewHolder> {
    String getName();

    int getLayoutId();

    VH createViewHolder(HSAppCompatActivity activity);

    void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position);
}
