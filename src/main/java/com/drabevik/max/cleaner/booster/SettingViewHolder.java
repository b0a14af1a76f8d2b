/*
 * Holder for the common settings row: the container, title and summary views are looked up once
 * when it is built. The static getLayoutId and inflate let several item classes create it the same
 * way, so they share one view type.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SettingViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView summaryView;
    public RelativeLayout container;

    public SettingViewHolder(View itemView) {
        super(itemView);
        container = (RelativeLayout) itemView.findViewById(R.id.b3k);
        titleView = (TextView) itemView.findViewById(R.id.b3n);
        summaryView = (TextView) itemView.findViewById(R.id.b3l);
    }

    public static int getLayoutId() {
        return R.layout.my;
    }

    public static View inflate(Context context) {
        // The layout is inflated without a parent; RecyclerView attaches the returned view itself.
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
