/*
 * RecyclerView holder that finds its icon, title, subtitle and checkbox views once, when it is
 * created. Binding code then reads these fields instead of calling findViewById on every bind. A
 * field is null if the inflated layout lacks that id.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public CheckBox checkBox;

    public ItemViewHolder(View itemView) {
        super(itemView);

        iconView = (ImageView) itemView.findViewById(R.id.e5);
        titleView = (TextView) itemView.findViewById(R.id.fc);
        subtitleView = (TextView) itemView.findViewById(R.id.ds);
        checkBox = (CheckBox) itemView.findViewById(R.id.dr);
    }
}
