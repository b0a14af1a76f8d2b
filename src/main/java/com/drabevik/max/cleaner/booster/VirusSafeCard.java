/*
 * Supplies the card shown after a scan with no infected app: its name, its layout, a
 * SafeViewHolder over that layout, and a bind that only shows the badge.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.HSAppCompatActivity;

/**
 * Shown when the scan found no infected app. It reuses the shared safe-card layout.
 */
public class VirusSafeCard implements SafeCard {

    @Override
    public String getName() {
        return "VirusApp";
    }

    @Override
    public int getLayoutId() {
        return R.layout.qk;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(HSAppCompatActivity activity) {
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        return new SafeViewHolder(view);
    }

    @Override
    public void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position) {
        // The cast assumes the holder came from createViewHolder; any other holder type throws
        // ClassCastException.
        SafeViewHolder holder = (SafeViewHolder) viewHolder;
        holder.badgeView.setVisibility(View.VISIBLE);
    }
}
