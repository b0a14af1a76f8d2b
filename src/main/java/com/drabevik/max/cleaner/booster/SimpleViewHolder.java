/*
 * Holds a container, a label and an icon, looked up once from an item view, for rows that need
 * only these three views.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public View containerView;
    public TextView labelView;
    public ImageView iconView;

    public SimpleViewHolder(View itemView) {
        super(itemView);
        // Each lookup yields null if its id is absent from the item view.
        containerView = itemView.findViewById(R.id.ze);
        labelView = (TextView) itemView.findViewById(R.id.a8s);
        iconView = (ImageView) itemView.findViewById(R.id.a8q);
    }
}
